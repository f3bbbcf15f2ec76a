/*
 * Tests FeedBackActivity: reaching it from the settings screen, sending the text with the user's
 * id, the live length tip, the enabling of both submit buttons, and the rejection of emoji. The
 * sending test also expects the screen to close itself a short time after the success toast.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.widget.EditText;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedBackActivityTest extends AppTestSupport {

    @Test
    public void feedbackReachesTheServerAndCloses() {
        logIn("13700000601");
        UserSettingActivity settings = open(UserSettingActivity.class);
        settings.findViewById(R.id.rl_feed_back).performClick();
        assertEquals(FeedBackActivity.class.getName(), next(settings).getComponent().getClassName());
        FeedBackActivity feedback = open(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feed_back)).setText("充值很方便，赞");
        feedback.findViewById(R.id.tv_submit).performClick();
        settle(() -> "反馈意见成功！".equals(toast()));
        assertEquals("反馈意见成功！", toast());
        assertEquals("充值很方便，赞", server.lastRequest(2060).get("content"));
        assertEquals(IndianaData.getInstance().getUserInfo().getId(), server.lastRequest(2060).get("user_id"));
        // The screen is only expected to be finishing after the main looper has been run on by 500
        // ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void onlyFiveToTwoHundredCharactersCanBeSent() {
        FeedBackActivity feedback = open(FeedBackActivity.class);
        EditText text = feedback.findViewById(R.id.et_feed_back);
        // The lengths sit on either side of each bound: 4 and 201 must disable both buttons, while
        // 5 and 200 enable them; at 201 the tip reads -1/200 rather than 201/200.
        int[] lengths = {4, 201, 5, 200};
        String[] tips = {"4/200", "-1/200", "5/200", "200/200"};
        for (int i = 0; i < lengths.length; i++) {
            // Builds a string of lengths[i] copies of one character by replacing the NUL chars of
            // a fresh char array.
            text.setText(new String(new char[lengths[i]]).replace('\0', '好'));
            assertEquals(tips[i], ((TextView) feedback.findViewById(R.id.tv_feed_back_tips)).getText().toString());
            assertEquals(i >= 2, feedback.findViewById(R.id.tv_submit).isEnabled());
            assertEquals(i >= 2, feedback.findViewById(R.id.tv_normal_save).isEnabled());
        }
    }

    @Test
    public void emojiIsRefusedAndTheScreenSaysSo() {
        FeedBackActivity feedback = open(FeedBackActivity.class);
        EditText text = feedback.findViewById(R.id.et_feed_back);
        text.setText("很好用");
        // This surrogate pair is a single emoji; the field must drop it, keep the earlier text and
        // show a toast.
        text.append("\uD83D\uDE00");
        ShadowLooper.idleMainLooper();
        assertEquals("很好用", text.getText().toString());
        assertEquals("非法输入...", toast());
    }
}
