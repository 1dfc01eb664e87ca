/*
 * Turns touches on a grid of button groups into digit clicks and operator swipes. Every touch goes
 * to a SwipeDetector, which calls back here for click start and finish and for each swipe stage.
 * Click start picks the pressed button from child bounds cached at layout time, and each later
 * callback compares the swipe's end point with that button's bounds. A swipe ending outside the
 * button shows an operator image on it and reaches the outside swipe listener, while one ending
 * back inside counts as a digit click. A pressed highlight and a swipe trail are painted before
 * the children draw.
 */
package de.sellebex.android.calculator.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import de.sellebex.android.calculator.R;
import de.sellebex.android.calculator.swipe.Swipe;
import de.sellebex.android.calculator.swipe.SwipeDetector;
import de.sellebex.android.calculator.swipe.TouchEffect;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered with its own detector in init as click listener, swipe listener and swipe watcher, so
 * every gesture callback lands in this class.
 */
public class NumpadView extends LinearLayout implements
		SwipeDetector.OnClickListener, SwipeDetector.OnSwipeListener,
		SwipeDetector.SwipeWatcher {

	private static final String LOGTAG = NumpadView.class.getSimpleName();

	/**
	 * Listener that does nothing, so click handling can call through without a null check; the
	 * setter falls back to it when given null.
	 */
	private static final OnNumberViewClickListener ON_NUMBER_VIEW_CLICK_LISTENER_NULL_OBJECT = new OnNumberViewClickListener() {

		@Override
		public void onNumberViewClick(View view) {
		}
	};

	private SwipeDetector mSwipeDetector;
	private SwipeDetector.OnSwipeListener mOnSwipeListener = SwipeDetector.ON_SWIPE_LISTENER_NULL_OBJECT;
	private OnNumberViewClickListener mOnNumberViewClickListener = ON_NUMBER_VIEW_CLICK_LISTENER_NULL_OBJECT;
	/**
	 * Each button's bounds in this view's coordinates, rebuilt whenever layout changes them; every
	 * touch callback looks buttons up here.
	 */
	private Map<NumpadButtonView, NumberViewCoords> mNumberViews;

	/**
	 * Set on swipe start and each continuation and cleared on finish or cancel; non-null makes
	 * draw paint the swipe trail.
	 */
	private Swipe mCurrentSwipe;
	/**
	 * Button under the touch's starting point; the finish callbacks do not clear it, so it is kept
	 * until the next down replaces it.
	 */
	private NumpadButtonView mClickedNumberView;
	private TransitionDrawable mNumberViewPressedDrawable;
	/**
	 * True from a click start on a button until the click or swipe finishes; it gates the pressed
	 * highlight in draw.
	 */
	private boolean mIsNumberViewPressed = false;
	private TouchEffect mSwipeEffect;
	private TouchEffect mPressedEffect;

	private Resources mResources;

	public NumpadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NumpadView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		// A LinearLayout is skipped for its own drawing by default, which would keep draw from
		// painting the effects.
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		mSwipeEffect = new NumpadViewSwipeEffect();
		mPressedEffect = new NumberViewPressedEffect();
		mSwipeDetector = new SwipeDetector(ctx, true);
		mSwipeDetector.setOnSwipeListener(this);
		mSwipeDetector.setSwipeWatcher(this);
		mSwipeDetector.addOnClickListener(this);
		mResources = getResources();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch goes to the detector, except the rest of one that started between buttons. A
		// redraw is requested only for handled events, so the effects follow the finger.
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && mClickedNumberView == null) {
			return false;
		}
		boolean handled = mSwipeDetector.onTouchEvent(ev);
		if (handled) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
		Log.i(LOGTAG, "Swipe Detector returning " + handled);
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rebuilt only when this view's own bounds changed.
		if (changed) {
			initNumberViews();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (mCurrentSwipe != null) {
			mSwipeEffect.draw(canvas);
		}
		if (mIsNumberViewPressed) {
			mPressedEffect.draw(canvas);
		}
		// Effects are painted first, so the buttons draw over them.
		super.draw(canvas);
	}

	/**
	 * Expects two levels, each direct child a ViewGroup whose children are all NumpadButtonViews;
	 * any other child makes a cast throw ClassCastException.
	 */
	private void initNumberViews() {
		mNumberViews = new HashMap<NumpadButtonView, NumberViewCoords>();
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup viewGroup = (ViewGroup) this.getChildAt(i);
			int parentLeft = viewGroup.getLeft();
			for (int j = 0; j < viewGroup.getChildCount(); j++) {
				NumpadButtonView numberView = (NumpadButtonView) viewGroup
						.getChildAt(j);
				int top = numberView.getTop();
				int bottom = numberView.getBottom();
				// Only the group's left is added, so groups are taken to sit at top 0 as
				// side-by-side columns; e.g. a button at left 10 in a group at left 240 is stored
				// with left 250.
				int left = numberView.getLeft() + parentLeft;
				int right = numberView.getRight() + parentLeft;
				mNumberViews.put(numberView, new NumberViewCoords(top, bottom,
						left, right));
			}
		}
	}

	@Override
	public void onStartSwipe(Swipe swipe) {
		// Recorded first so the next draw shows the trail; the operator appears only once the end
		// point has left the pressed button.
		mCurrentSwipe = swipe;
		if (!isSwipeInTouchedNumberView(swipe)) {
			mClickedNumberView.showOperation(getSwipeOperationId(mCurrentSwipe));
		}
	}

	/**
	 * Right gives plus, left minus, up multiply and down divide; any other direction gives 0,
	 * which is passed to showOperation as it is.
	 */
	private int getSwipeOperationId(Swipe swipe) {
		switch (swipe.getDirection()) {
		case RIGHTWARDS:
			return R.drawable.swipe_plus_thin;
		case LEFTWARDS:
			return R.drawable.swipe_minus_thin;
		case UPWARDS:
			return R.drawable.swipe_multiply_thin;
		case DOWNWARDS:
			return R.drawable.swipe_divide_thin;
		default:
			return 0;
		}
	}

	@Override
	public void onContinueSwipe(Swipe swipe) {
		mCurrentSwipe = swipe;
		// Checked on every move, so dragging back into the button swaps the operator image back to
		// the digit.
		if (!isSwipeInTouchedNumberView(swipe)) {
			mClickedNumberView
					.showOperation(getSwipeOperationId(mCurrentSwipe));
		} else {
			mClickedNumberView.restoreDigit();
		}
	}

	@Override
	public void onChangeSwipeDirection(
			Swipe.Direction oldDirection, Swipe.Direction newDirection) {
		// Uses the stored swipe because this callback receives only the two directions; the image
		// follows the new direction.
		if (!isSwipeInTouchedNumberView(mCurrentSwipe)) {
			mClickedNumberView
					.showOperation(getSwipeOperationId(mCurrentSwipe));
		}
	}

	@Override
	public void onFinishSwipe(Swipe swipe) {
		// Clearing both stops the trail and the highlight from the next draw on.
		mCurrentSwipe = null;
		mIsNumberViewPressed = false;
		final NumpadButtonView animatingTextView;
		// A swipe that ends back inside the pressed button is treated as a plain digit press.
		if (isSwipeInTouchedNumberView(swipe)) {
			mClickedNumberView.restoreDigit();
			mOnNumberViewClickListener.onNumberViewClick(mClickedNumberView);
		} else {
			// Kept in a final local so the delayed restore still targets this button if a new
			// touch replaces mClickedNumberView first.
			animatingTextView = mClickedNumberView;
			Animation enlargeAndFadeOut = AnimationUtils.loadAnimation(
					getContext(), R.anim.operation_enlarge_and_fade_out);
			animatingTextView.startAnimation(enlargeAndFadeOut);
			// The digit comes back once the animation's duration has passed, followed by a redraw.
			animatingTextView.postDelayed(new Runnable() {

				@Override
				public void run() {
					animatingTextView.restoreDigit();
					ViewCompat.postInvalidateOnAnimation(NumpadView.this);
				}
			}, enlargeAndFadeOut.getDuration());
		}
	}

	@Override
	public void onCancelSwipe(Swipe swipe) {
		mCurrentSwipe = null;
		mIsNumberViewPressed = false;
		final NumpadButtonView animatingTextView;
		// Same split as finishing a swipe, but outside the button the operator shrinks away with a
		// different animation.
		if (isSwipeInTouchedNumberView(swipe)) {
			mClickedNumberView.restoreDigit();
			mOnNumberViewClickListener.onNumberViewClick(mClickedNumberView);
		} else {
			animatingTextView = mClickedNumberView;
			Animation diminish = AnimationUtils.loadAnimation(getContext(),
					R.anim.diminish_operation);
			animatingTextView.startAnimation(diminish);
			animatingTextView.postDelayed(new Runnable() {
				@Override
				public void run() {
					animatingTextView.restoreDigit();
					ViewCompat.postInvalidateOnAnimation(NumpadView.this);
				}
			}, diminish.getDuration());
		}
	}

	/**
	 * Edges count as inside on all four sides; e.g. with left 0 and right 100, x 100 is inside
	 * here while getNumberViewForCoords would not match it to that button.
	 */
	private boolean isSwipeInTouchedNumberView(Swipe swipe) {
		NumberViewCoords pressedViewCoords = mNumberViews.get(mClickedNumberView);
		float endX = swipe.getEnd().getX();
		float endY = swipe.getEnd().getY();
		if (endX <= pressedViewCoords.right 
				&& endX >= pressedViewCoords.left
				&& endY >= pressedViewCoords.top 
				&& endY <= pressedViewCoords.bottom) {
			return true;
		}
		return false;
	}

	@Override
	public void onStartClick(float x, float y) {
		// Stays null when the touch starts between buttons, and then nothing is pressed.
		mClickedNumberView = getNumberViewForCoords(x, y);
		mIsNumberViewPressed = mClickedNumberView != null;
	}

	@Override
	public void onFinishClick(float x, float y) {
		mIsNumberViewPressed = false;
		// Never null here: onTouchEvent drops a touch that started between buttons.
		mOnNumberViewClickListener.onNumberViewClick(mClickedNumberView);
	}

	@Override
	public void onCancelClick(float x, float y) {
	}

	@Override
	public void onSwipe(Swipe swipe) {
		// Only swipes ending outside the pressed button reach the outside listener, since one
		// ending inside is delivered as a digit click by the finish or cancel callback.
		if (!isSwipeInTouchedNumberView(swipe)) {
			mOnSwipeListener.onSwipe(swipe);
		}
	}

	private NumpadButtonView getNumberViewForCoords(float x, float y) {
		// Right and bottom edges are excluded, so a point on an edge shared by two buttons matches
		// only one, whatever order the map iterates in; a point between buttons gives null.
		for (NumpadButtonView view : mNumberViews.keySet()) {
			NumberViewCoords coords = mNumberViews.get(view);
			if (x >= coords.left && x < coords.right && y >= coords.top
					&& y < coords.bottom) {
				return view;
			}
		}
		return null;
	}

	public void setOnSwipeListener(SwipeDetector.OnSwipeListener listener) {
		// null restores the do-nothing listener, so callbacks can always call through.
		if (listener != null) {
			mOnSwipeListener = listener;
		} else {
			mOnSwipeListener = SwipeDetector.ON_SWIPE_LISTENER_NULL_OBJECT;
		}
	}

	public void setOnNumberViewClickListener(
			OnNumberViewClickListener onNumberViewClickListener) {
		if (onNumberViewClickListener != null) {
			mOnNumberViewClickListener = onNumberViewClickListener;
		} else {
			mOnNumberViewClickListener = ON_NUMBER_VIEW_CLICK_LISTENER_NULL_OBJECT;
		}
	}

	public interface OnNumberViewClickListener {
		void onNumberViewClick(View view);
	}

	/**
	 * Bounds of one button in this view's coordinates, captured at layout and never changed
	 * afterwards.
	 */
	private static final class NumberViewCoords {

		private final int top, bottom, left, right;

		public NumberViewCoords(int top, int bottom, int left, int right) {
			super();
			this.top = top;
			this.bottom = bottom;
			this.left = left;
			this.right = right;
		}
	}

	/**
	 * Paints a gradient from the pressed button's edge to the finger in the swipe direction, as
	 * wide or tall as the button; nothing is drawn until the finger passes that edge.
	 */
	private class NumpadViewSwipeEffect implements TouchEffect {

		@Override
		public void draw(Canvas canvas) {
			NumberViewCoords pressedViewCoords = mNumberViews
					.get(mClickedNumberView);
			// The event's point is already in this view's coordinates, the same as the stored
			// bounds.
			float endX = mCurrentSwipe.getEnd().getX();
			float endY = mCurrentSwipe.getEnd().getY();
			GradientDrawable swipeEffect = null;
			switch (mCurrentSwipe.getDirection()) {
			case RIGHTWARDS:
				if (endX > pressedViewCoords.right) {
					swipeEffect = (GradientDrawable) mResources
							.getDrawable(R.drawable.numpad_swipe_effect_rightwards);
					// E.g. button right 100, top 0, bottom 80 and finger at x 160 give bounds 100,
					// 0, 160, 80.
					swipeEffect.setBounds(pressedViewCoords.right,
							pressedViewCoords.top, (int) endX,
							pressedViewCoords.bottom);
				}
				break;
			case LEFTWARDS:
				if (endX < pressedViewCoords.left) {
					swipeEffect = (GradientDrawable) mResources
							.getDrawable(R.drawable.numpad_swipe_effect_leftwards);
					swipeEffect.setBounds((int) endX, pressedViewCoords.top,
							pressedViewCoords.left, pressedViewCoords.bottom);
				}
				break;
			case UPWARDS:
				if (endY < pressedViewCoords.top) {
					swipeEffect = (GradientDrawable) mResources
							.getDrawable(R.drawable.numpad_swipe_effect_upwards);
					swipeEffect.setBounds(pressedViewCoords.left, (int) endY,
							pressedViewCoords.right, pressedViewCoords.top);
				}
				break;
			case DOWNWARDS:
				if (endY > pressedViewCoords.bottom) {
					swipeEffect = (GradientDrawable) mResources
							.getDrawable(R.drawable.numpad_swipe_effect_downwards);
					swipeEffect.setBounds(pressedViewCoords.left,
							pressedViewCoords.bottom, pressedViewCoords.right,
							(int) endY);
				}
				break;
			default:
				break;
			}
			
			if (swipeEffect != null) {
				swipeEffect.draw(canvas);
			}
		}
	}

	/**
	 * Covers the pressed button's bounds with the transition drawable; no transition is started
	 * here, so it shows its first layer.
	 */
	private class NumberViewPressedEffect implements TouchEffect {

		@Override
		public void draw(Canvas canvas) {
			NumberViewCoords pressedViewCoords = mNumberViews
					.get(mClickedNumberView);
			mNumberViewPressedDrawable = (TransitionDrawable) mResources
					.getDrawable(R.drawable.numpad_button_pressed_drawable_transition);
			mNumberViewPressedDrawable.setBounds(pressedViewCoords.left,
					pressedViewCoords.top, pressedViewCoords.right,
					pressedViewCoords.bottom);
			mNumberViewPressedDrawable.draw(canvas);
		}
	}
}
