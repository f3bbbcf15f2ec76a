/*
 * setPriceText puts "¥" before the price and shrinks only that symbol with a size span, so the
 * digits keep the view's normal text size.
 */
package com.fenvavel.indiana.ui.myview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for an amount of money: a small "¥" before the price.
 */
public class PriceTextView extends TextView {

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPriceText(String price) {
        SpannableString text = new SpannableString("¥" + price);
        // The span covers index 0 to 1, the symbol alone. For example, "12.5" shows as "¥12.5"
        // with the ¥ at 60% size.
        text.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
