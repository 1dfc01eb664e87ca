/*
 * A button that draws a centered operation bitmap in place of its text while an operation drawable
 * id is set. An id of 0 means the normal button is drawn. showOperation and restoreDigit switch
 * between the two states and queue a redraw.
 */
package de.sellebex.android.calculator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

public class NumpadButtonView extends ButtonTextView {

	protected int mOperationDrawableId = 0;

	public NumpadButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumpadButtonView(Context context) {
		super(context);
	}

    @Override
    public void draw(Canvas canvas) {
        if (mOperationDrawableId != 0) {
	        // The bitmap is decoded again on every draw. super.draw is skipped, so background and
	        // text are hidden while the operation shows.
	        Bitmap operation = BitmapFactory.decodeResource(getResources(), mOperationDrawableId);
	        int x = getWidth() / 2 - operation.getWidth() / 2;
	        int y = getHeight() / 2 - operation.getHeight() / 2;
	        canvas.drawBitmap(operation, x, y, new Paint());
        } else {
    		super.draw(canvas);
        }
    }

	public void showOperation(int operationDrawableId) {
		mOperationDrawableId = operationDrawableId;
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public void restoreDigit() {
		mOperationDrawableId = 0;
		ViewCompat.postInvalidateOnAnimation(this);
	}

}
