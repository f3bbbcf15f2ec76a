/*
 * Checks that YiBaoPayActivity turns the JSON order passed under the yibaopay extra into an HTML
 * form. The form posts each field to the server's user/yibaopay.do address and is loaded into the
 * web view with that address as its base URL.
 */
package com.fenvavel.indiana.ui.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YiBaoPayActivityTest extends AppTestSupport {

    @Test
    public void showsTheOrderAsAFormPostedToTheServersYiBaoAddress() {
        YiBaoPayActivity pay = open(YiBaoPayActivity.class,
                new Intent().putExtra("yibaopay", "{\"order_number\":\"A1\",\"body\":\"一元<夺宝>\"}"));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) pay.findViewById(R.id.h5_indiana)).getLastLoadDataWithBaseURL();
        String address = server.baseUrl() + "user/yibaopay.do";
        assertEquals(address, page.baseUrl);
        assertTrue(page.data.contains("<form method=\"post\" action=\"" + address + "\">"));
        assertTrue(page.data.contains("name=\"order_number\" value=\"A1\""));
        // The body value holds angle brackets, so this assertion proves that field values are
        // HTML-escaped before they are put into the form.
        assertTrue(page.data.contains("name=\"body\" value=\"一元&lt;夺宝&gt;\""));
    }
}
