/*
 * Shows the expression entered so far in a scrolling line and colours part of it while a touch is
 * held. Callers set the expression and push or pop operand strings in step with it. On click start
 * the highlighting mode decides whether all the text or only the last pushed operand is coloured,
 * and finishing or cancelling the click removes the colouring. Each new text scrolls the parent to
 * the right.
 */
package de.sellebex.android.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import de.sellebex.android.calculator.math.Operation;
import de.sellebex.android.calculator.swipe.SwipeDetector;
import de.sellebex.android.calculator.util.TextUtils;

import java.util.Stack;

public class OperandsTextView extends TextView implements SwipeDetector.OnClickListener {

	/**
	 * Operands in entry order; only the top is read, to find the last operand in the text.
	 */
	private Stack<String> mOperandsStack;
	private String mExpression;

	private TextUtils.HighlightingMode mHighlightingMode = TextUtils.HighlightingMode.NONE;

	public OperandsTextView(Context context) {
		super(context);
		mOperandsStack = new Stack<String>();
	}

	public OperandsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOperandsStack = new Stack<String>();
	}

	public void setExpression(String expression) {
		mExpression = expression;
		setText(mExpression);
		scrollToLeftCorner();
	}

	public void setLastOperation(Operation operation) {
		if (operation != null) {
			// Changes only the shown text, not mExpression, so the next setExpression replaces the
			// appended operator.
			setText(mExpression + operation.toString());
			scrollToLeftCorner();
		}
	}

	public void pushOperand(String operand) {
		mOperandsStack.push(operand);
	}

	public void popOperand() {
		// Throws EmptyStackException when nothing was pushed.
		mOperandsStack.pop();
	}

	public void reset() {
		mOperandsStack.clear();
		mExpression = "";
		setText("");
	}

	public void setHighlightingMode(TextUtils.HighlightingMode highlightingMode) {
		mHighlightingMode = highlightingMode;
	}

	@Override
	public void onStartClick(float x, float y) {
		switch (mHighlightingMode) {
		case ALL:
			highlightAllOperands();
			break;
		case LAST_UNIT:
			highlightLastOperand();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFinishClick(float x, float y) {
		unhighlight();
	}

	@Override
	public void onCancelClick(float x, float y) {
		unhighlight();
	}

	private void highlightLastOperand() {
		if (getText().length() == 0) {
			return;
		}

		// lastIndexOf finds the rightmost copy of the top operand; e.g. text 12+3+12 with top 12
		// gives index 5, where highlighting starts.
		int startIndex = getText().toString().lastIndexOf(mOperandsStack.peek());
		setText(TextUtils.highlight(getText().toString(), TextUtils.DELETING_DIGIT_HIGHLIGHT_COLOR, startIndex));
	}

	private void highlightAllOperands() {
		setText(TextUtils.highlight(getText().toString(), TextUtils.DELETING_DIGIT_HIGHLIGHT_COLOR, 0));
	}

	private void unhighlight() {
		// Setting the plain string again drops the spans that the highlight added.
		setText(getText().toString());
	}

	private void scrollToLeftCorner() {
		// Requires a HorizontalScrollView as direct parent; posted so it runs after the new text
		// is laid out, and the scroller clamps the width-sized scroll at the end of the content.
		final HorizontalScrollView scroller = (HorizontalScrollView) getParent();
		scroller.post(new Runnable() {

			@Override
			public void run() {
				int right = getWidth();
				scroller.smoothScrollBy(right, 0);
			}
		});
	}
}
