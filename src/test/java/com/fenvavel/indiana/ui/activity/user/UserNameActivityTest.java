/*
 * Follows a rename from UserInfo2Activity through UserNameActivity. An appended emoji is dropped
 * from the field, and saving sends the name to the server, stores it in the user info, shows it on
 * the info screen and closes the rename screen.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.widget.EditText;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.ui.activity.UserInfo2Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserNameActivityTest extends AppTestSupport {

    @Test
    public void renamesTheUserAndRefusesEmoji() {
        logIn("13700000301");
        UserInfo2Activity info = open(UserInfo2Activity.class);
        info.findViewById(R.id.rl_user_name).performClick();
        assertEquals(UserNameActivity.class.getName(), next(info).getComponent().getClassName());
        UserNameActivity rename = open(UserNameActivity.class);
        EditText name = rename.findViewById(R.id.et_modify_user_name);
        name.setText("新名");
        name.append("\uD83D\uDE00");
        assertEquals("新名", name.getText().toString());
        rename.findViewById(R.id.tv_normal_save).performClick();
        // Waits until the stored user name changes; only then are the sent request and the info
        // screen's label checked.
        settle(() -> "新名".equals(IndianaData.getInstance().getUserInfo().getUserName()));
        assertEquals("新名", server.lastRequest(2055).get("user_name"));
        assertEquals("新名", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(rename.isFinishing());
    }
}
