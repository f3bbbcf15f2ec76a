/*
 * Tests RealNameActivity after a login. An ID number the server refuses shows the server's message
 * and keeps the form open. A valid one is sent with the name and user id and closes the form.
 */
package com.fenvavel.indiana.ui.activity;

import android.widget.EditText;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RealNameActivityTest extends AppTestSupport {

    @Test
    public void aBadIdIsRefusedWithTheServersMessageAValidOneIsSentAndTheNameStored() {
        logIn("13900000019");
        // The local name is changed so the final check shows that the stored name was replaced
        // after success.
        IndianaData.getInstance().getUserInfo().setUserName("old");
        RealNameActivity form = open(RealNameActivity.class);
        // This number differs from the valid one only in its last character.
        submit(form, "110105194912310021");
        settle(() -> "身份证号码格式不正确".equals(toast()));
        assertEquals("身份证号码格式不正确", toast());
        assertFalse(form.isFinishing());
        submit(form, "11010519491231002X");
        settle(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals("修改成功", toast());
        Map<String, String> sent = server.lastRequest(2068);
        assertEquals("张三 11010519491231002X " + IndianaData.getInstance().getUserInfo().getId(),
                sent.get("real_name") + " " + sent.get("cert_no") + " " + sent.get("userId"));
        assertEquals("夺宝0019", IndianaData.getInstance().getUserInfo().getUserName());
    }

    /**
     * Fills the same name each time so only the ID number varies.
     */
    private static void submit(RealNameActivity form, String certNo) {
        ((EditText) form.findViewById(R.id.xet_real_user_name)).setText("张三");
        ((EditText) form.findViewById(R.id.xet_real_user_ic_no)).setText(certNo);
        form.findViewById(R.id.tv_submit).performClick();
    }
}
