/*
 * Declares a chart painter whose subclasses must implement line drawing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class AbstractChartPainter extends Delegate {
	public abstract void drawLine(LineFormat4 lineFormat4);
}
