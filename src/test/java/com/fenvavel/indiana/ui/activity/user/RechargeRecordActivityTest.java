/*
 * Tests RechargeRecordActivity's list of recharge records, which groups rows under month headers
 * and adds one footer row after them. Tapping a header hides or shows the item rows of that month
 * only. Scrolling to the end requests the next page until the footer says everything has loaded;
 * after that, idling at the end asks for nothing more. The balance field must equal the user's
 * balance and, in the paging test, the sum of all loaded amounts.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.record.PropertyEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeRecordActivityTest extends AppTestSupport {

    @Test
    public void recordsShowUnderMonthHeadersThatFoldOnATapWithTheBalance() {
        logIn("13600000004");
        RechargeRecordActivity records = open(RechargeRecordActivity.class);
        ListView list = records.findViewById(R.id.eslv_recharge_record);
        settle(() -> list.getCount() > 1);
        assertEquals("1", server.lastRequest(2014).get("pageNum"));
        assertEquals(IndianaData.getInstance().getUserInfo().getId(), server.lastRequest(2014).get("user_id"));
        // getCount includes the footer, so the first page holds ten records.
        assertEquals(10, list.getCount() - 1);
        assertEquals(IndianaData.getInstance().getUserInfo().getBalance(), text(records.findViewById(R.id.tv_user_balance)));
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        String month = record(list, 0).getMonth();
        assertEquals(month, text(first.getChildAt(0)));
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            first.getChildAt(0).performClick();
            // Runs posted work for 300 ms so the fold has taken effect before the rows are read.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount() - 1; i++) {
                // The last child of each row view is its item part; a header row also holds the
                // month title as its first child.
                View item = ((ViewGroup) list.getChildAt(i)).getChildAt(((ViewGroup) list.getChildAt(i)).getChildCount() - 1);
                // Rows of the tapped month follow the loop's visibility, first GONE and then
                // VISIBLE again; rows of other months stay VISIBLE throughout.
                assertEquals(month.equals(record(list, i).getMonth()) ? visibility : View.VISIBLE, item.getVisibility());
            }
        }
    }

    @Test
    public void theNextPageComesAtTheEndUntilAllAreShownGroupedByMonth() {
        logIn("13600000005");
        RechargeRecordActivity records = open(RechargeRecordActivity.class);
        ListView list = records.findViewById(R.id.eslv_recharge_record);
        settle(() -> list.getCount() > 1);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        Map<String, String> asked = server.lastRequest(2014);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Going idle while the end is not in view must not send a request, so the recorded request
        // is still the same object.
        assertSame(asked, server.lastRequest(2014));
        // Selecting the row just above the footer brings the end of the list into view.
        list.setSelection(list.getCount() - 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Fifteen includes the footer, so the second page adds four records to the first ten.
        settle(() -> list.getCount() == 15);
        assertEquals("2", server.lastRequest(2014).get("pageNum"));
        assertEquals("已加载完全部", text(records.findViewById(R.id.pull_footer_title)));
        list.setSelection(list.getCount() - 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        asked = server.lastRequest(2014);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        assertSame(asked, server.lastRequest(2014));
        BigDecimal sum = BigDecimal.ZERO;
        int headers = 0;
        // All fourteen records are checked. Each month must be the year part of create_time, then
        // 年, the month digits and 月, and only the first row of each month holds a header.
        for (int i = 0; i < 14; i++) {
            PropertyEntity r = record(list, i);
            sum = sum.add(new BigDecimal(r.getMoney()));
            assertEquals(r.getCreate_time().substring(0, 4) + "年" + r.getCreate_time().substring(5, 7) + "月", r.getMonth());
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            boolean header = i == 0 || !r.getMonth().equals(record(list, i - 1).getMonth());
            assertEquals(header ? 2 : 1, row.getChildCount());
            if (header) {
                assertEquals(r.getMonth(), text(row.getChildAt(0)));
                headers++;
            }
        }
        assertTrue(headers > 1);
        // The balance shows the summed amounts with two decimals.
        assertEquals(sum.setScale(2).toPlainString(), text(records.findViewById(R.id.tv_user_balance)));
    }

    private static PropertyEntity record(ListView list, int position) {
        return (PropertyEntity) list.getItemAtPosition(position);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
