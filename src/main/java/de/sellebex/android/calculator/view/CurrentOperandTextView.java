/*
 * Shows the current operand as a TextView whose text size is shrunk by binary search until the
 * text fits the width. Every touch goes through a SwipeDetector, which calls back into this view.
 * Click callbacks set the pressed flag and highlight digits, swipe callbacks store the live Swipe,
 * and a long press copies the text to the clipboard. draw reads the pressed flag and the Swipe to
 * paint a gradient or pressed background under the text. Finished clicks and swipes are passed on
 * to listeners set from outside.
 */
package de.sellebex.android.calculator.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.sellebex.android.calculator.R;
import de.sellebex.android.calculator.swipe.Swipe;
import de.sellebex.android.calculator.swipe.SwipeDetector;
import de.sellebex.android.calculator.swipe.TouchEffect;
import de.sellebex.android.calculator.util.TextUtils;

public class CurrentOperandTextView extends TextView implements SwipeDetector.OnClickListener, SwipeDetector.OnLongPressListener, SwipeDetector.OnSwipeListener, SwipeDetector.SwipeWatcher {

	private String clipLabel;
	/**
	 * One Toast is built in init and shown again on every copy, instead of making a new one each
	 * time.
	 */
	private Toast copiedMessage;

	private Context mContext;
    private SwipeDetector mSwipeDetector;
    /**
     * Starts as a do-nothing listener, so onSwipe can forward without a null check.
     */
    private SwipeDetector.OnSwipeListener mOnSwipeListener = SwipeDetector.ON_SWIPE_LISTENER_NULL_OBJECT;
    private Swipe mCurrentSwipe;
    /**
     * Scratch copy of the view's paint. Trial sizes are set on it while measuring, so the real
     * paint only changes once, in the final setTextSize.
     */
    private Paint mTestPaint;
    private TouchEffect mSwipeEffect;
    private TouchEffect mPressedEffect;
    private boolean mPressed;
    private TextUtils.HighlightingMode mHighlightingMode;

    /**
     * Bounds cached by each draw call. The bounds test and the color effect read them, so they
     * hold the values from the last frame drawn.
     */
    private int mTop, mBottom, mLeft, mRight;

    public static interface OnCurrentOperandClickListener {

	    /**
	     * Called when the CurrentOperandTextView is being clicked.
	     */
	    public void onCurrentOperandClick();
	}

    private static final OnCurrentOperandClickListener LISTENER_NULL_OBJECT = new OnCurrentOperandClickListener() {
		@Override
		public void onCurrentOperandClick() {
		}
	};
    private OnCurrentOperandClickListener mOnCurrentOperandClickListener = LISTENER_NULL_OBJECT;

    public CurrentOperandTextView(Context context) {
		super(context);
		init(context);
	}

	public CurrentOperandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("ShowToast")
    private void init(Context context) {
        mContext = context;
        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());

        // The detector reports back into this view as swipe listener, swipe watcher, click
        // listener and long-press listener. This covers every callback the view implements.
        mSwipeDetector = new SwipeDetector(context, true);
        mSwipeDetector.setOnSwipeListener(this);
        mSwipeDetector.setSwipeWatcher(this);
        mSwipeDetector.addOnClickListener(this);
        mSwipeDetector.setIsLongpressEnabled(true);
        mSwipeDetector.setOnLongPressListener(this);
        setFocusable(true);

        mSwipeEffect = new GradientSwipeEffect();
        mPressedEffect = new PressedEffect();

        mPressed = false;
        mHighlightingMode = TextUtils.HighlightingMode.NONE;

        clipLabel = context.getString(R.string.info_copied_to_clipboard);
        copiedMessage = Toast.makeText(context, clipLabel, Toast.LENGTH_SHORT);
	}

    public void setHighlightingMode(TextUtils.HighlightingMode mode) {
		mHighlightingMode = mode;
	}

    public SwipeDetector getSwipeDetector() {
    	return mSwipeDetector;
    }

    private void highlightLastDigit() {
    	String sText = getText().toString();
    	// For empty text this is -1, which highlight handles by returning early before any
    	// substring call.
    	int startIndex = getText().length()-1;
		setText(TextUtils.highlight(sText, TextUtils.DELETING_DIGIT_HIGHLIGHT_COLOR, startIndex));
	}

	private void highlightAllDigits() {
		String sText = getText().toString();
		setText(TextUtils.highlight(sText, TextUtils.DELETING_DIGIT_HIGHLIGHT_COLOR, 0));
	}

	private void unhighlightAll() {
		// Setting the plain String drops the spans added by highlight.
		setText(getText().toString());
	}

    private void refitText(String text, int textWidth) {
        // Before layout the width is 0, and then the size is left unchanged.
        if (textWidth > 0) {
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float extraMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
            // The largest size tried is the inner height less 20dp. Example: height 100px, no
            // padding, density 1 gives a starting size of 80px.
            float trySize = this.getHeight() - this.getPaddingBottom() - this.getPaddingTop() - extraMargin;
            float minTextSize = 2;
            mTestPaint.set(this.getPaint());
            // Binary search for the largest text size that still fits the width
            while ((trySize - minTextSize) > 0.5f) {
                float desiredTextSize = (trySize + minTextSize) / 2;
                mTestPaint.setTextSize(desiredTextSize);
                if (mTestPaint.measureText(text) >= availableWidth) {
                    trySize = desiredTextSize; 
                } else {
                    minTextSize = desiredTextSize; 
                }
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The full size of the width spec is used as the width whatever its mode. The height
        // measured by super is kept.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = this.getMeasuredHeight();
        refitText(this.getText().toString(), width);
        this.setMeasuredDimension(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
    	// Calculate bounds
		mTop = this.getTop();
		mBottom = this.getBottom();
		mLeft = this.getLeft();
		mRight = this.getRight();

    	// SwipeEffect
    	if (mCurrentSwipe != null) {
        	// An active swipe takes precedence over the pressed look. Either effect is painted
        	// before super.draw, so the text appears on top of it.
        	mSwipeEffect.draw(canvas);
    	}
    	// Pressed Effect
    	else if (mPressed) {
    		mPressedEffect.draw(canvas);
    	}
    	super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = mSwipeDetector.onTouchEvent(event);
        if (result) {
            // A redraw is queued whenever the detector used the event, so the pressed and swipe
            // effects follow the finger.
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return result;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // The text is refit on every change, using the current width.
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a change in width triggers a refit. A change in height alone keeps the current
        // size.
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }

	@Override
	public void onSwipe(Swipe swipe) {
		Log.i(this.getClass().getSimpleName(), "onSwipe");
		mOnSwipeListener.onSwipe(swipe);
	}

	public void setOnSwipeListener(SwipeDetector.OnSwipeListener onSwipeListener) {
		if (onSwipeListener != null) {
			mOnSwipeListener = onSwipeListener;
		} else {
	    	mOnSwipeListener = SwipeDetector.ON_SWIPE_LISTENER_NULL_OBJECT;
		}
	}

	public void setOnCurrentOperandClickListener(OnCurrentOperandClickListener onCurrentOperandClickListener) {
		if (onCurrentOperandClickListener != null) {
			mOnCurrentOperandClickListener = onCurrentOperandClickListener;
		} else {
	    	mOnCurrentOperandClickListener = LISTENER_NULL_OBJECT;
		}
	}

    @Override
	public void onStartClick(float x, float y) {
		mPressed = true;
		// NONE has no case, so a press in that mode changes only the pressed flag.
		switch (mHighlightingMode) {
		case ALL:
			highlightAllDigits();
			break;
		case LAST_UNIT:
			highlightLastDigit();
			break;
		}
	}

	@Override
	public void onFinishClick(float x, float y) {
        // The listener is told first, and then the pressed look is cleared. Only onCancelClick
        // restores the plain text.
        mOnCurrentOperandClickListener.onCurrentOperandClick();
        mPressed = false;
	}

	@Override
	public void onCancelClick(float x, float y) {
		unhighlightAll();
		mPressed = false;
	}

	@Override
	public void onStartSwipe(Swipe swipe) {
		mCurrentSwipe = swipe;
	}

	@Override
	public void onContinueSwipe(Swipe swipe) {
		// The pressed look is dropped once the swipe leaves the view.
		if (isSwipeOutOfViewBounds(swipe)) {
			mPressed = false;
		}

		mCurrentSwipe = swipe;
	}

    @Override
	public void onChangeSwipeDirection(Swipe.Direction oldDirection, Swipe.Direction newDirection) {
	}

    @Override
	public void onFinishSwipe(Swipe swipe) {
		mPressed = false;

		// Clearing the swipe makes the next draw fall back to no effect, because mPressed is false
		// as well.
		mCurrentSwipe = null;
	}

	@Override
	public void onCancelSwipe(Swipe swipe) {
		mPressed = false;

		mCurrentSwipe = null;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
    public void onLongPress(float x, float y) {
		// Below Honeycomb only the older text clipboard exists. Newer versions get a ClipData
		// labeled with the same string the toast shows.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		    ClipboardManager cmOld;
		    cmOld = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		    cmOld.setText(this.getText().toString());
			copiedMessage.show();
		} else {
		    android.content.ClipboardManager cm = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		    ClipData clip = ClipData.newPlainText(clipLabel, this.getText().toString());
		    cm.setPrimaryClip(clip);
			copiedMessage.show();
		}
	}

	/**
	 * Draws three layers in order: a solid area behind the swipe start, the pressed drawable on
	 * the far side, and the gradient from start to current finger position on top. Directions
	 * other than the two handled draw nothing.
	 */
	private class GradientSwipeEffect implements TouchEffect {
		private Resources res = getResources();

		public GradientSwipeEffect() { }

		public void draw(Canvas canvas) {
	    	int startX = (int) mCurrentSwipe.getStart().getX();
	    	int endX = (int) mCurrentSwipe.getEnd().getX();

	    	Drawable solid, pressed;
			pressed = res.getDrawable(R.drawable.display_pressed_drawable);

	    	Drawable gradient;

			switch (mCurrentSwipe.getDirection()) {
			case RIGHTWARDS:
				solid = res.getDrawable(R.drawable.display_swipe_effect_rightwards_solid);
				gradient = res.getDrawable(R.drawable.display_swipe_effect_rightwards);
				solid.setBounds(0, 0, startX, getHeight());
				pressed.setBounds(startX, 0, getWidth(), getHeight());
				gradient.setBounds(startX, 0, endX, getHeight());
				solid.draw(canvas);
				pressed.draw(canvas);
				gradient.draw(canvas);
				break;
			case LEFTWARDS:
				solid = res.getDrawable(R.drawable.display_swipe_effect_leftwards_solid);
				gradient = res.getDrawable(R.drawable.display_swipe_effect_leftwards);
				solid.setBounds(startX, 0, getWidth(), getHeight());
				pressed.setBounds(0, 0, startX, getHeight());
				// For a leftward swipe the end lies left of the start, so endX is the left edge of
				// the gradient and startX its right edge.
				gradient.setBounds(endX, 0, startX, getHeight());
				solid.draw(canvas);
				pressed.draw(canvas);
				gradient.draw(canvas);
				break;
			}
		}
	}

	/**
	 * Fills the whole view with the pressed drawable, loaded again on each draw.
	 */
	private class PressedEffect implements TouchEffect {
		public PressedEffect() { }

		public void draw(Canvas canvas) {
			Resources res = getResources();
			Drawable d = res.getDrawable(R.drawable.display_pressed_drawable);
			d.setBounds(0, 0, getWidth(), getHeight());
			d.draw(canvas);
		}
	}

    private class ColorChangeSwipeEffect implements TouchEffect {
        private int mPressedRed, mPressedGreen, mPressedBlue;
        private int mRightwardsRedDiff, mRightwardsGreenDiff, mRightwardsBlueDiff;
        private int mLeftwardsRedDiff, mLeftwardsGreenDiff, mLeftwardsBlueDiff;

		public ColorChangeSwipeEffect(int pressedResourceId) {
	    	int pressed = getResources().getColor(R.color.digitPressedBackground);
			mPressedRed = Color.red(pressed);
			mPressedGreen = Color.green(pressed);
			mPressedBlue = Color.blue(pressed);

	    	// Each diff is the step from the pressed color's channel to the target channel value
	    	// for that direction. draw scales the diff by how far the finger has moved.
	    	mRightwardsRedDiff = 0-mPressedRed;
	    	mRightwardsGreenDiff = 255 - mPressedGreen;
	    	mRightwardsBlueDiff = 0-mPressedBlue;

	    	mLeftwardsRedDiff = 255 - mPressedRed;
	    	mLeftwardsGreenDiff = 165 - mPressedGreen;
	    	mLeftwardsBlueDiff = 0-mPressedBlue;
        }

		public void draw(Canvas canvas) {
	    	// A swipe over 40% of the width (width / 2.5) reaches the full color. Example: width
	    	// 500 gives 200. A delta of 100 gives fraction 0.5, so each channel moves halfway to
	    	// its target. Deltas past 200 are clamped to fraction 1.
	    	float maxSwipeDelta = (mRight - mLeft) / 2.5f;
	    	Log.i("CurrendOperandTextView", "maxSwipeDelta:" + maxSwipeDelta);
	    	float deltaX = (int) Math.abs(mCurrentSwipe.getStart().getX() - mCurrentSwipe.getEnd().getX());
	    	Log.i("CurrendOperandTextView", "deltaX:" + deltaX);
	    	if (deltaX > maxSwipeDelta) {
	    		deltaX = maxSwipeDelta;
	    	}
	    	float fraction = deltaX / maxSwipeDelta;
	    	Log.i("CurrendOperandTextView", "fraction:" + fraction);

	    	float red, green, blue;
			red = mPressedRed;
			green = mPressedGreen;
			blue = mPressedBlue;

			switch (mCurrentSwipe.getDirection()) {
			case RIGHTWARDS:
				red = mPressedRed + (mRightwardsRedDiff * fraction);
				green = mPressedGreen + (mRightwardsGreenDiff * fraction);
				blue = mPressedBlue + (mRightwardsBlueDiff * fraction);
				break;
			case LEFTWARDS:
				red = mPressedRed + (mLeftwardsRedDiff * fraction);
				green = mPressedGreen + (mLeftwardsGreenDiff * fraction);
				blue = mPressedBlue + (mLeftwardsBlueDiff * fraction);
				break;
			}
			int color = Color.rgb((int)red,(int)green,(int)blue);
			// The result is applied as the view's background color rather than drawn on the
			// canvas.
			setBackgroundColor(color);
		}
	}

	private boolean isSwipeOutOfViewBounds(Swipe swipe) {
		// The end point is in view-local coordinates. Adding mLeft and mTop moves it into the
		// parent's coordinates of the cached bounds. Example: left 0, right 480 and an end x of
		// 500 counts as outside.
		float currentX = swipe.getEnd().getX()+mLeft;
		float currentY = swipe.getEnd().getY()+mTop;

		return currentX < mLeft || currentX > mRight || currentY < mTop || currentY > mBottom;
	}

}
