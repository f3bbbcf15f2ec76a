/*
 * Checks that the address screen loads the logged-in user's address page with the user id as its
 * only query parameter, and that the FAQ screen loads its question page.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.app.Activity;
import android.webkit.WebView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserAddressActivityTest extends AppTestSupport {

    @Test
    public void addressBookLoadsTheUsersPageAndFaqItsPage() {
        logIn("13900000015");
        String id = IndianaData.getInstance().getUserInfo().getId();
        // A non-empty id keeps the expected url from matching a page loaded with an empty user_id.
        assertFalse(id.isEmpty());
        assertEquals("https://www.shop.example/byapi/duobao/html/address/index.html?user_id=" + id, page(open(UserAddressActivity.class)));
        assertTrue(page(open(UserQuestionActivity.class)).endsWith("/duobao/html/question/index.html"));
    }

    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.h5_indiana)).getLastLoadedUrl();
    }
}
