/*
 * Exercises IndianaData as one shared store of the logged-in user: setUserInfo merges partial
 * updates, init re-reads what was saved, and logout clears it. The single test runs these calls in
 * order, so each assertion depends on the state the earlier steps left.
 */
package com.fenvavel.indiana.base;

import android.content.Context;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.bean.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class IndianaDataTest extends AppTestSupport {

    @Test
    public void partialUpdatesKeepTheRestAcrossARestartUntilLogout() {
        Context app = RuntimeEnvironment.getApplication();
        IndianaData data = IndianaData.getInstance();
        data.setUserInfo(user("501", "13700000501", "夺宝0501", "img/501.png", "10.00"));
        data.init(app);
        // Only the name is set here and only the balance next; every null field must keep its
        // earlier value.
        data.setUserInfo(user(null, null, "新名", null, null));
        data.setUserInfo(user(null, null, null, null, "12.50"));
        data.init(app);
        assertEquals(Arrays.asList("501", "13700000501", "新名", "img/501.png", "12.50"), fields(data.getUserInfo()));
        // An update carrying a different id does not merge: the name left null stays null.
        data.setUserInfo(user("502", "13700000502", null, null, null));
        assertNull(data.getUserInfo().getUserName());
        data.logout(app);
        data.init(app);
        assertFalse(data.hasLogin());
        // After logout and init the id reads back as an empty string while the phone is null.
        assertEquals("", data.getUserInfo().getId());
        assertNull(data.getUserInfo().getPhoneNumber());
    }

    private static UserInfo user(String id, String phone, String name, String img, String balance) {
        UserInfo u = new UserInfo();
        u.setId(id);
        u.setPhoneNumber(phone);
        u.setUserName(name);
        u.setImgUrl(img);
        u.setBalance(balance);
        return u;
    }

    private static List<String> fields(UserInfo u) {
        return Arrays.asList(u.getId(), u.getPhoneNumber(), u.getUserName(), u.getImgUrl(), u.getBalance());
    }
}
