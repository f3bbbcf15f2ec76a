/*
 * Tests QuickLoginActivity against the test server. A requested code is typed back to log in. The
 * phone field keeps only digits and enables the code button at eleven of them. A wrong code or a
 * tap on the qqlogin view leaves nobody logged in.
 */
package com.fenvavel.indiana.ui.activity;

import android.widget.EditText;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class QuickLoginActivityTest extends AppTestSupport {

    @Test
    public void codeThenLoginStoresTheUserAndCloses() {
        QuickLoginActivity login = open(QuickLoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("13700000001");
        login.findViewById(R.id.verification_code).performClick();
        // Waits until the server has issued a code for this phone and a toast has appeared.
        settle(() -> server.codeFor("13700000001") != null && toast() != null);
        assertEquals("验证码已发送成功！", toast());
        ((EditText) login.findViewById(R.id.code)).setText(server.codeFor("13700000001"));
        login.findViewById(R.id.login).performClick();
        settle(() -> IndianaData.getInstance().hasLogin());
        UserInfo user = IndianaData.getInstance().getUserInfo();
        assertEquals("13700000001", user.getPhoneNumber());
        assertEquals("夺宝0001", user.getUserName());
        assertEquals(server.codeFor("13700000001"), server.lastRequest(2002).get("random"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneKeepsDigitsCodeButtonAtElevenWrongCodeStaysLoggedOut() {
        QuickLoginActivity login = open(QuickLoginActivity.class);
        EditText phone = login.findViewById(R.id.phoneNumber);
        // The letter is dropped, leaving ten digits, so the code button stays disabled until a
        // digit is appended.
        phone.setText("137a0000000");
        assertEquals("1370000000", phone.getText().toString());
        assertFalse(login.findViewById(R.id.verification_code).isEnabled());
        phone.append("2");
        assertTrue(login.findViewById(R.id.verification_code).isEnabled());
        ((EditText) login.findViewById(R.id.code)).setText("12a3456");
        login.findViewById(R.id.login).performClick();
        settle(() -> toast() != null);
        assertEquals("登录失败验证码错误，请重新输入", toast());
        assertEquals("123456", server.lastRequest(2002).get("random"));
        // Tapping qqlogin neither logs in nor closes the screen.
        login.findViewById(R.id.qqlogin).performClick();
        assertFalse(IndianaData.getInstance().hasLogin());
        assertFalse(login.isFinishing());
    }
}
