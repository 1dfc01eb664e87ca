/*
 * Turns a stream of MotionEvents into click, swipe and long-press callbacks. onTouchEvent follows
 * one gesture from DOWN to UP using the averaged pointer position. While that position stays
 * within touch slop of the down point, the gesture is a click. Once it leaves, each move of at
 * least one pixel builds a Swipe from the saved down event and reports start, continue or
 * direction change to the watcher, and UP finishes or cancels the swipe according to fling
 * velocity. The Handler delivers the delayed long press and shares mCurrentDownEvent and
 * mInLongPress with onTouchEvent.
 */
package de.sellebex.android.calculator.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class SwipeDetector {

	private static final String LOGTAG = SwipeDetector.class.getSimpleName();

	/**
	 * No-op listener stored whenever null is passed to setOnSwipeListener, so mOnSwipeListener is
	 * never null and callbacks need no null checks; the two objects below serve the same role for
	 * their setters.
	 */
	public static final OnSwipeListener ON_SWIPE_LISTENER_NULL_OBJECT = new OnSwipeListener() {
		@Override
		public void onSwipe(Swipe swipe) {
		}
	};

	public static final SwipeWatcher SWIPE_WATCHER_NULL_OBJECT = new SwipeWatcher() {

		@Override
		public void onStartSwipe(Swipe swipe) {
		}

		@Override
		public void onFinishSwipe(Swipe swipe) {
		}

		@Override
		public void onContinueSwipe(Swipe swipe) {
		}

		@Override
		public void onChangeSwipeDirection(Swipe.Direction oldDirection, Swipe.Direction newDirection) {
		}

		@Override
		public void onCancelSwipe(Swipe swipe) {
		}
	};

	public static final OnLongPressListener ON_LONG_PRESS_LISTENER_NULL_OBJECT = new OnLongPressListener() {
		@Override
		public void onLongPress(float x, float y) {
		}
	};

	/**
	 * Both are millisecond offsets added to the down event's time: SHOW_PRESS is due at downTime +
	 * TAP_TIMEOUT, LONG_PRESS at downTime + TAP_TIMEOUT + LONGPRESS_TIMEOUT.
	 */
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	/**
	 * Message codes for mHandler; handleMessage acts only on LONG_PRESS, the others are just
	 * scheduled or removed.
	 */
	private static final int SHOW_PRESS = 1;
	private static final int LONG_PRESS = 2;
	private static final int TAP = 3;

	/**
	 * When true, onTouchEvent returns true for a down, a finished click, a swipe move and a swipe
	 * end, so the caller can consume them.
	 */
	private final boolean mHandleTouch;
	/**
	 * Kept squared so the MOVE check compares squared distances without a square root, e.g. a slop
	 * of 8 is stored as 64.
	 */
	private int mTouchSlopSquare;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;
	private boolean mIsLongpressEnabled;

	/**
	 * mLastFocus is where the last swipe step was reported; mDownFocus is the DOWN position used
	 * for the slop test.
	 */
	private float mLastFocusX;
	private float mLastFocusY;
	private float mDownFocusX;
	private float mDownFocusY;

	/**
	 * True from DOWN until the focus moves beyond the slop; UP uses it to choose click over swipe.
	 */
	private boolean mAlwaysInTapRegion;
	private boolean mIsDoubleTapping;
	/**
	 * Set by the Handler when the long press fires; afterwards MOVE is ignored and UP reports
	 * neither click nor swipe.
	 */
	private boolean mInLongPress;

	/**
	 * Copy of the DOWN event owned by this detector and recycled on the next DOWN; every Swipe is
	 * measured from it.
	 */
	private MotionEvent mCurrentDownEvent;
	private MotionEvent mPreviousUpEvent;
	/**
	 * Swipe from the previous move; null means the next swipe move reports onStartSwipe.
	 */
	private Swipe mLastSwipe;
	/**
	 * Obtained on the first event of a gesture and recycled on UP or cancel.
	 */
	private VelocityTracker mVelocityTracker;
	private OnSwipeListener mOnSwipeListener = ON_SWIPE_LISTENER_NULL_OBJECT;
	private SwipeWatcher mSwipeWatcher = SWIPE_WATCHER_NULL_OBJECT;
	/**
	 * A set, so adding the same listener twice still gives one callback; calls follow hash order,
	 * not insertion order.
	 */
	private Set<OnClickListener> mOnClickListeners = new HashSet<>();
	private OnLongPressListener mOnLongPressListener = ON_LONG_PRESS_LISTENER_NULL_OBJECT;

	/**
	 * LONG_PRESS first cancels the pending click at every listener, then reports the long press at
	 * the down coordinates.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LONG_PRESS:
				removeMessages(SHOW_PRESS);
				mInLongPress = true;
				for (OnClickListener onClickListener : mOnClickListeners) {
					onClickListener.onCancelClick(mCurrentDownEvent.getX(), mCurrentDownEvent.getY()); 
				}
				mOnLongPressListener.onLongPress(mCurrentDownEvent.getX(), mCurrentDownEvent.getY());
				break;

			default:
				break;
			}
		}
	};

	public SwipeDetector(Context context) {
		this(context, false);
	}

	/**
	 * Long press starts disabled until setIsLongpressEnabled(true) is called.
	 */
	public SwipeDetector(Context context, boolean handleTouch) {
		mHandleTouch = handleTouch;

		ViewConfiguration configuration = ViewConfiguration.get(context);
		final int touchSlop = configuration.getScaledTouchSlop();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mTouchSlopSquare = touchSlop * touchSlop;
		mIsLongpressEnabled = false;
	}

	/**
	 * Returns mHandleTouch for the cases treated as its own and false otherwise, e.g.
	 * ACTION_CANCEL always returns false.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		// On POINTER_UP the lifting pointer is left out of the average: pointers at x=100 and
		// x=300, lifting the second, give focus 100, not 200.
		final boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
		final int skipIndex = pointerUp ? ev.getActionIndex() : -1;
		float sumX = 0, sumY = 0;
		final int count = ev.getPointerCount();

		for (int i = 0; i < count; ++i) {
			if (skipIndex == i) {
				continue;
			}
			sumX += ev.getX(i);
			sumY += ev.getY(i);
		}

		// Divides by the number of pointers actually summed.
		final int div = pointerUp ? count - 1 : count;
		final float focusX = sumX / div;
		final float focusY = sumY / div;
		boolean handled = false;

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			Log.d(LOGTAG, "ACTION_DOWN");
			mLastFocusX = focusX;
			mDownFocusX = focusX;
			mLastFocusY = focusY;
			mDownFocusY = focusY;

			if (mCurrentDownEvent != null) {
				mCurrentDownEvent.recycle();
			}

			mCurrentDownEvent = MotionEvent.obtain(ev);
			mAlwaysInTapRegion = true;
			mInLongPress = false;
			handled = mHandleTouch;

			for (OnClickListener onClickListener : mOnClickListeners) {
				onClickListener.onStartClick(ev.getX(), ev.getY());
			}

			// Removes an earlier LONG_PRESS so only one is pending per gesture.
			if (mIsLongpressEnabled) {
				mHandler.removeMessages(LONG_PRESS);
				mHandler.sendEmptyMessageAtTime(LONG_PRESS, mCurrentDownEvent.getDownTime() + TAP_TIMEOUT + LONGPRESS_TIMEOUT);
			}

			// in any situation send this
			mHandler.sendEmptyMessageAtTime(SHOW_PRESS, mCurrentDownEvent.getDownTime() + TAP_TIMEOUT);
			break;
		}
		case MotionEvent.ACTION_UP: {
			Log.d(LOGTAG, "ACTION_UP");
			// Copied so it stays valid after this call; it becomes mPreviousUpEvent.
			MotionEvent currentUpEvent = MotionEvent.obtain(ev);

			if (mIsDoubleTapping) {
				// nothing to report while double tapping
			} else if (mInLongPress) {
				// The long press was already reported, so UP only clears the flag.
				mHandler.removeMessages(TAP);
				mInLongPress = false;
			} else if (mAlwaysInTapRegion) {

				for (OnClickListener onClickListener : mOnClickListeners) {
					onClickListener.onFinishClick(ev.getX(), ev.getY());
				}

				handled = mHandleTouch;

			} else {
				final boolean canceled;
				final VelocityTracker velocityTracker = mVelocityTracker;
				final int pointerId = ev.getPointerId(0);
				// Units of 1000 give pixels per second, capped at the maximum fling velocity;
				// pointer 0 is measured.
				velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
				float velocityY = velocityTracker.getYVelocity(pointerId);
				float velocityX = velocityTracker.getXVelocity(pointerId);

				// calculate with DOWN and UP event
				mLastSwipe = new Swipe(mCurrentDownEvent, ev);

				// a fast fling against the swipe direction cancels the swipe
				switch (mLastSwipe.getDirection()) {
				// With a minimum fling of 50, a rightward swipe ending at -2000 px/s counts as a
				// fling back and is canceled.
				case RIGHTWARDS: {
					canceled = isVelocityEnoughBig(velocityX) && velocityX < 0;
					break;
				}
				case LEFTWARDS: {
					canceled = isVelocityEnoughBig(velocityX) && velocityX > 0;
					break;
				}
				// Screen y grows downwards, so a fast positive y velocity opposes an upward swipe.
				case UPWARDS: {
					canceled = isVelocityEnoughBig(velocityY) && velocityY > 0;
					break;
				}
				case DOWNWARDS: {
					canceled = isVelocityEnoughBig(velocityY) && velocityY < 0;
					break;
				}
				// Any other direction is never canceled.
				default: {
					canceled = false;
					break;
				}
				}

				if (canceled) {
					mSwipeWatcher.onCancelSwipe(mLastSwipe);
				} else {
					mSwipeWatcher.onFinishSwipe(mLastSwipe);
					mOnSwipeListener.onSwipe(mLastSwipe);
				}

				handled = mHandleTouch;
			}

			// Clears pending messages so no long press fires after the finger lifts.
			mHandler.removeMessages(SHOW_PRESS);
			mHandler.removeMessages(LONG_PRESS);

			if (mPreviousUpEvent != null) {
				mPreviousUpEvent.recycle();
			}

			mPreviousUpEvent = currentUpEvent;

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			// Resets per-gesture state so the next DOWN starts fresh.
			mIsDoubleTapping = false;
			mLastSwipe = null;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			Log.d(LOGTAG, "ACTION_MOVE");

			if (mInLongPress) {
				break;
			}

			// Distance since the last reported step, not since DOWN.
			final float scrollX = mLastFocusX - focusX;
			final float scrollY = mLastFocusY - focusY;

			if (mIsDoubleTapping) {
				// moves are ignored while double tapping
			} else if (mAlwaysInTapRegion) {
				// Deltas are truncated to int before squaring: moving 6 by 7 pixels gives 36 + 49
				// = 85, past a squared slop of 64.
				final int deltaX = (int) (focusX - mDownFocusX);
				final int deltaY = (int) (focusY - mDownFocusY);
				int distance = (deltaX * deltaX) + (deltaY * deltaY);

				if (distance > mTouchSlopSquare) {
					// Reset here so the first swipe step is measured from where the slop was
					// crossed.
					mLastFocusX = focusX;
					mLastFocusY = focusY;
					mAlwaysInTapRegion = false;
					mHandler.removeMessages(TAP);
					mHandler.removeMessages(SHOW_PRESS);
					mHandler.removeMessages(LONG_PRESS);
				}
			} else {
				// Moves under one pixel on both axes leave mLastFocus unchanged, so small moves
				// add up until they reach a pixel.
				if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {

					if (mLastSwipe == null) {
						mLastSwipe = new Swipe(mCurrentDownEvent, ev);
						mSwipeWatcher.onStartSwipe(mLastSwipe);
					} else {
						final Swipe currentSwipe = new Swipe(mCurrentDownEvent, ev);

						// A direction change passes only the old and new directions; a continue
						// passes the current Swipe.
						if (mLastSwipe.getDirection() != currentSwipe.getDirection()) {
							mSwipeWatcher.onChangeSwipeDirection(mLastSwipe.getDirection(), currentSwipe.getDirection());
						} else {
							mSwipeWatcher.onContinueSwipe(currentSwipe);
						}

						mLastSwipe = currentSwipe;
					}
					handled = mHandleTouch;
					mLastFocusX = focusX;
					mLastFocusY = focusY;
				}

				// Runs on every move outside the tap region, so listeners may receive
				// onCancelClick many times per gesture.
				for (OnClickListener onClickListener : mOnClickListeners) {
					onClickListener.onCancelClick(ev.getX(), ev.getY());
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			Log.d(LOGTAG, "ACTION_CANCEL");
			cancel();
			break;
		}
		}

		return handled;
	}

	/**
	 * Strict comparison: a velocity equal to the minimum does not count.
	 */
	private boolean isVelocityEnoughBig(float velocity) {
		return Math.abs(velocity) > mMinimumFlingVelocity;
	}

	/**
	 * Reports the cancel at the coordinates of the down event stored by DOWN, and ends an open
	 * swipe only if a swipe move started one.
	 */
	private void cancel() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
		mIsDoubleTapping = false;
		mAlwaysInTapRegion = false;
		if (mInLongPress) {
			mInLongPress = false;
		}
		// A canceled gesture ends its click and swipe, and no long press may follow it.
		mHandler.removeMessages(SHOW_PRESS);
		mHandler.removeMessages(LONG_PRESS);
		for (OnClickListener onClickListener : mOnClickListeners) {
			onClickListener.onCancelClick(mCurrentDownEvent.getX(), mCurrentDownEvent.getY());
		}
		if (mLastSwipe != null) {
			mSwipeWatcher.onCancelSwipe(mLastSwipe);
			mLastSwipe = null;
		}
	}

	/**
	 * Takes effect at the next DOWN, where the message is scheduled; a LONG_PRESS already pending
	 * stays pending.
	 */
	public void setIsLongpressEnabled(boolean isLongpressEnabled) {
		mIsLongpressEnabled = isLongpressEnabled;
	}

	public boolean isLongpressEnabled() {
		return mIsLongpressEnabled;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		if (onSwipeListener != null) {
			mOnSwipeListener = onSwipeListener;
		} else {
			mOnSwipeListener = ON_SWIPE_LISTENER_NULL_OBJECT;
		}
	}

	public void setSwipeWatcher(SwipeWatcher swipeWatcher) {
		if (swipeWatcher != null) {
			mSwipeWatcher = swipeWatcher;
		} else {
			mSwipeWatcher = SWIPE_WATCHER_NULL_OBJECT;
		}
	}

	/**
	 * Listeners get onStartClick on DOWN, then onFinishClick on an UP within slop, or
	 * onCancelClick on a move beyond slop, a long press or a cancel.
	 */
	public void addOnClickListener(OnClickListener onClickListener) {
		mOnClickListeners.add(onClickListener);
	}

	public void removeOnClickListener(OnClickListener onClickListener) {
		mOnClickListeners.remove(onClickListener);
	}

	public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
		if (onLongPressListener != null) {
			mOnLongPressListener = onLongPressListener;
		} else {
			mOnLongPressListener = ON_LONG_PRESS_LISTENER_NULL_OBJECT;
		}
	}

	/**
	 * Called once per swipe that is not canceled, right after onFinishSwipe.
	 */
	public interface OnSwipeListener {
		public void onSwipe(Swipe swipe);
	}

	/**
	 * Calls onStartSwipe on the first swipe move and then one continue or change call per move. On
	 * UP it calls either finish or cancel, and a canceled gesture calls cancel.
	 */
	public interface SwipeWatcher {

		public void onStartSwipe(Swipe swipe);

		public void onFinishSwipe(Swipe swipe);

		public void onContinueSwipe(Swipe swipe);

		public void onChangeSwipeDirection(Swipe.Direction oldDirection, Swipe.Direction newDirection);

		public void onCancelSwipe(Swipe swipe);
	}

	public interface OnClickListener {

		public void onStartClick(float x, float y);

		public void onCancelClick(float x, float y);

		public void onFinishClick(float x, float y);
	}

	public interface OnLongPressListener {

		public void onLongPress(float x, float y);
	}

}
