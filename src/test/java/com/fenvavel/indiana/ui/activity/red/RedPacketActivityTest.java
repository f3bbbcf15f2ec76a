/*
 * Drives RedPacketActivity for a logged-in user. It waits for three usable packets, then checks
 * the type parameter sent for the first and third tabs and the counts shown on the three tab
 * buttons. Finally it taps a row in the usable list and follows the started intent into
 * RedPacketDetailActivity, which must show the tapped packet's name.
 */
package com.fenvavel.indiana.ui.activity.red;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.ui.fragment.RedAvailableFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RedPacketActivityTest extends AppTestSupport {

    @Test
    public void tabsShowTheirCountsAndAUsableOneOpensItsDetail() {
        logIn("13600000006");
        RedPacketActivity packets = open(RedPacketActivity.class);
        settle(() -> packets.availableList.size() == 3);
        assertEquals("0", server.lastRequest(2057).get("type"));
        assertEquals("可用(3),已用(1),过期(2)", packets.mBtns[0].getText() + "," + packets.mBtns[1].getText()
                + "," + packets.mBtns[2].getText());
        packets.mBtns[2].performClick();
        settle(() -> packets.overdueList.size() == 2);
        // Switching to the third tab sends the same request again, now with type 2 instead of 0.
        assertEquals("2", server.lastRequest(2057).get("type"));
        ListView usable = null;
        for (Fragment f : packets.getSupportFragmentManager().getFragments()) {
            if (f instanceof RedAvailableFragment) {
                usable = f.getView().findViewById(R.id.lv_red_available);
            }
        }
        assertEquals(3, usable.getCount());
        // Draws off whatever intent is already queued, so the one read after the tap is the one
        // the item click started.
        next(packets);
        // Position 1 is the second usable packet, and the detail screen must show its name.
        usable.performItemClick(null, 1, 1);
        Intent detail = next(packets);
        assertEquals(RedPacketDetailActivity.class.getName(), detail.getComponent().getClassName());
        RedPacketDetailActivity shown = open(RedPacketDetailActivity.class, detail);
        assertEquals(packets.availableList.get(1).getT_name(), ((TextView) shown.findViewById(R.id.tv_red_detail_name)).getText().toString());
    }
}
