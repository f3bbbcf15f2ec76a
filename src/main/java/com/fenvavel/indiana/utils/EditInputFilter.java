package com.fenvavel.indiana.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: digits with at most one decimal point and at most two decimals. A point typed
 * into an empty field becomes "0."; any other change that breaks the form is refused.
 */
public class EditInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence inserted = source.subSequence(start, end);
        String result = dest.subSequence(0, dstart).toString() + inserted + dest.subSequence(dend, dest.length());
        if (result.matches("\\d*(\\.\\d{0,2})?")) {
            if (result.startsWith(".")) {
                return "0" + inserted;
            }
            return null;
        }
        return dest.subSequence(dstart, dend);
    }
}
