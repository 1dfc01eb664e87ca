package de.sellebex.android.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text shown as a numpad button. It takes no touches itself, so they reach the NumpadView.
 */
public class ButtonTextView extends TextView {

	public ButtonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonTextView(Context context) {
		super(context);
	}
}
