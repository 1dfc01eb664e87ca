/*
 * Classifies a gesture between two motion events into one of four directions. The direction is
 * computed once in the constructor from the events' coordinates and is then only read back.
 */
package de.sellebex.android.calculator.swipe;

import android.view.MotionEvent;

public class Swipe {

	private MotionEvent e1;
	private MotionEvent e2;
	private Direction direction;

	public Swipe(MotionEvent e1, MotionEvent e2) {
		super();
		this.e1 = e1;
		this.e2 = e2;
		determineDirection();
	}

	public MotionEvent getStart() {
		return e1;
	}

	public MotionEvent getEnd() {
		return e2;
	}

	public Direction getDirection() {
		return direction;
	}

	private void determineDirection() {
		Direction horizontalDirection = isRightwards() ? Direction.RIGHTWARDS
				: Direction.LEFTWARDS;
		Direction verticalDirection = isUpwards() ? Direction.UPWARDS
				: Direction.DOWNWARDS;
		// The axis with the larger absolute movement wins, and on a tie the vertical direction is
		// chosen. For example, (10,100) to (40,90) moves 30 across and 10 up, giving RIGHTWARDS.
		this.direction = getAbsoluteHorizontalDistance() > getAbsoluteVerticalDistance() ? horizontalDirection
				: verticalDirection;
	}

	private boolean isRightwards() {
		// No horizontal movement at all counts as leftwards.
		return e2.getX() - e1.getX() > 0;
	}

	private boolean isUpwards() {
		// Screen y grows downward, so a start lower on screen than the end means the finger moved
		// upwards.
		return e1.getY() - e2.getY() > 0;
	}

	private float getAbsoluteVerticalDistance() {
		return Math.abs(e1.getY() - e2.getY());
	}

	private float getAbsoluteHorizontalDistance() {
		return Math.abs(e1.getX() - e2.getX());
	}

	@Override
	public String toString() {
		return "Start " + e1 + ", End " + e2 + ", Direction: " + direction;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof Swipe) {
			Swipe swipe = (Swipe) o;
			if (this.e1.equals(swipe.e1) && this.e2.equals(swipe.e2)) {
				result = true;
			}
		}
		return result;
	}

	public static enum Direction {
		RIGHTWARDS, LEFTWARDS, UPWARDS, DOWNWARDS;
	}
}
