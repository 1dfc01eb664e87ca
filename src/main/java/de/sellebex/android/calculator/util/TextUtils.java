/*
 * Formatting and view helpers for the calculator screen. Results are turned into short decimal
 * strings, and text is wrapped in colored bold markup from a start index to the end. A font is
 * pushed down a view tree. The enum picks which part of the operand is highlighted on press.
 */
package de.sellebex.android.calculator.util;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;

public class TextUtils {

	public static final String DELETING_DIGIT_HIGHLIGHT_COLOR = "#ff4444";

	private TextUtils() {
		throw new AssertionError();
	}

	/**
	 * Returns BigDecimal.toString() unchanged when it has no '.' or has an exponent, e.g. "42" or
	 * "1.0E-10". Otherwise trailing fraction zeros are dropped: "12.500" becomes "12.5" and "3.000"
	 * becomes "3".
	 */
	public static String formatCalculatorResult(BigDecimal lastCalculatedResult) {
		String sResult = lastCalculatedResult + "";
		String beforePoint, afterPoint;
		// Only a plain decimal is trimmed; a string with an exponent keeps its digits as they are.
		if (sResult.contains(".") && !sResult.contains("E")) {
			int index = sResult.indexOf(".");
			beforePoint = sResult.substring(0, index);
			sResult = sResult.substring(index + 1, sResult.length());
		} else {
			return sResult;
		}

		// The loop stops at index 1, so the fraction never becomes empty. An all-zero fraction
		// shrinks to exactly "0", which the check below turns into no fraction at all.
		for (int i = sResult.length() - 1; i > 0; i--) {
			if (sResult.charAt(i) == '0') {
				sResult = sResult.substring(0, i);
			} else {
				break;
			}
		}
		afterPoint = sResult;
		if (!afterPoint.equals("0")) {
			return beforePoint + "." + afterPoint;
		} else {
			return beforePoint;
		}
	}

	public static Spanned highlight(String text, String color, int start) {
		// The early return keeps an empty string away from substring, where a start of -1 (the
		// last index of empty text) would throw.
		if (text.length() == 0) {
			return Html.fromHtml("");
		}

		// Text before start stays plain, and text from start to the end gets the color. A start of
		// 0 colors everything, and length minus one colors the last character.
		String unchangedPart = text.substring(0, start);
		String lastDigit = text.substring(start);
		return Html.fromHtml(unchangedPart + "<b><font color=" + color + ">" + lastDigit + "</font>");
	}
	

    public static void setFontToViews(View vRoot, Typeface font) {
    	// Children are visited depth first before the view itself, so every TextView anywhere
    	// below the root gets the font.
    	if (vRoot instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)vRoot;
            for (int i = 0; i < vg.getChildCount(); i++) {
                    View v = vg.getChildAt(i);
                    setFontToViews(v, font);
            }
    	}
        
        if (vRoot instanceof TextView) {
            TextView tv = (TextView)vRoot;
            tv.setTypeface(font);
        }
    }

	/**
	 * ALL highlights the whole operand on press, LAST_UNIT only its last character, and NONE
	 * leaves the text plain.
	 */
	public static enum HighlightingMode {
		ALL, LAST_UNIT, NONE;
	}

}
