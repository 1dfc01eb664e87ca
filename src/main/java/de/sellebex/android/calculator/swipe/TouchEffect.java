package de.sellebex.android.calculator.swipe;

import android.graphics.Canvas;

/**
 * Visual touch feedback, drawn onto whatever canvas the caller passes.
 */
public interface TouchEffect {

	/** Draws the effect on the given canvas.
	 *  
	 *  @param canvas The canvas to draw into
	 */
	public void draw(Canvas canvas);
}
