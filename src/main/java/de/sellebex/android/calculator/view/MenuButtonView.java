/*
 * A numpad button that shows a menu icon centered in place of its normal content while no
 * operation drawable is set. If an operation drawable is set, the parent's drawing shows that
 * instead. The two rotate methods start the matching rotation and then swap the stored icon
 * between the open and close drawables.
 */
package de.sellebex.android.calculator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.sellebex.android.calculator.R;

public class MenuButtonView extends NumpadButtonView {

	private int mIconId = R.drawable.menu_button_open;

	public MenuButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuButtonView(Context context) {
		super(context);
	}

    @Override
    public void draw(Canvas canvas) {
        // Without an operation, only the icon bitmap is painted. super.draw is skipped, so the
        // button's own background and text are not drawn.
        if (mOperationDrawableId == 0) {
	        Bitmap operation = BitmapFactory.decodeResource(getResources(), mIconId);
	        int x = getWidth() / 2 - operation.getWidth() / 2;
	        int y = getHeight() / 2 - operation.getHeight() / 2;
	        canvas.drawBitmap(operation, x, y, new Paint());
        } else {
    		super.draw(canvas);
        }
    }

	public void rotateIconOnMenuOpen() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_menu_icon_on_open);
		startAnimation(animation);

    	// The runnable runs on the next animation frame, not when the rotation ends. This means
    	// the icon switches early in the animation. The switch itself queues no redraw.
    	ViewCompat.postOnAnimation(this, new Runnable() {
			@Override
			public void run() {
				mIconId = R.drawable.menu_button_close;
			}
		});
	}

	public void rotateIconOnMenuClose() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_menu_icon_on_close);
		startAnimation(animation);

    	ViewCompat.postOnAnimation(this, new Runnable() {
			@Override
			public void run() {
				mIconId = R.drawable.menu_button_open;
			}
		});
	}

}
