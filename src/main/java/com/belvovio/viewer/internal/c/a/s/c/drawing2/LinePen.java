/*
 * Stroke of kind 3 that carries a start and an end colour plus either a rectangle or two end
 * points. Rectangles and points are copied into objects the pen owns, and both colours must be
 * non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.engine.core.shared.imaging.colors.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class LinePen extends PenBase {
	private double weight;

	public LinePen(RectangleF2 r, ArgbColor startColor, ArgbColor endColor) {
		super(3);
		// The lineStyle field is already initialised here, because Java runs field initialisers
		// right after super returns, before the rest of this body.
		setLineStyle(r.copy());
		setStartBrush(startColor);
		setEndBrush(endColor);
	}

	public LinePen(FloatPoint ptA, FloatPoint ptB, ArgbColor startColor,
			ArgbColor endColor) {
		super(3);
		setStartBrush(startColor);
		setEndBrush(endColor);
		// Copies into the pen's own point, so later changes to ptA do not move the pen; in this
		// form the rectangle stays a copy of EMPTY.
		ptA.copyTo(startPoint);
		ptB.copyTo(endPoint);
	}

	private RectangleF2 lineStyle = RectangleF2.EMPTY.copy();
	private ArgbColor startBrush;
	private ArgbColor endBrush;
	private boolean reversed;
	private FloatPoint startPoint = FloatPoint.origin.copy();
	private FloatPoint endPoint = FloatPoint.origin.copy();

	public final RectangleF2 getLineStyle() {
		return lineStyle;
	}

	public final void setLineStyle(RectangleF2 value) {
		// A null value throws NullPointerException from copyTo.
		value.copyTo(lineStyle);
	}

	public final ArgbColor getStartBrush() {
		return startBrush;
	}

	public final void setStartBrush(ArgbColor value) {
		if (value == null) {
			throw new com.belvovio.viewer.internal.engine.core.shared.exceptions.ArgumentNullException3("value");
		}

		startBrush = value;
	}

	public final ArgbColor getEndBrush() {
		return endBrush;
	}

	public final void setEndBrush(ArgbColor value) {
		if (value == null) {
			throw new com.belvovio.viewer.internal.engine.core.shared.exceptions.ArgumentNullException3("value");
		}

		endBrush = value;
	}

	public final boolean isReversed() {
		return reversed;
	}

	public final void setReversed(boolean value) {
		reversed = value;
	}

	public final double getWeight() {
		return weight;
	}

	public final void setWeight(double value) {
		weight = value;
	}

	public final FloatPoint getStartPoint() {
		// Returns the owned point itself, so changing it changes the pen.
		return startPoint;
	}

	public final FloatPoint getEndPoint() {
		return endPoint;
	}

}
