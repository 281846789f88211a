/*
 * Brush settings that add a canvas rectangle, opacity, start and end cap points, back and fore
 * colors and a dashed flag to GradientBase's gradient arrays. Only opacity has a setter, and the
 * canvas changes through applyTo.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;

public class StyledBrush extends GradientBase {

	public Rectangle2 getCanvas() {
		return canvas;
	}

	/**
	 * Passes the brush's own canvas object to bounds.cloneTo, so the canvas reference itself is
	 * never replaced.
	 */
	public void applyTo(Rectangle2 bounds) {
		bounds.cloneTo(this.canvas);
	}

	public Color2 getBackColor() {
		return backColor;
	}

	public Color2 getForeColor() {
		return foreColor;
	}

	public boolean isDashed() {
		return dashed;
	}

	public double getOpacity() {
		return opacity;
	}

	public void setOpacity(double value) {
		this.opacity = value;
	}

	public FloatPoint getStartCap() {
		return startCap;
	}

	public FloatPoint getEndCap() {
		return endCap;
	}

	private Rectangle2 canvas;
	private double opacity;
	private FloatPoint startCap;
	private FloatPoint endCap;
	private Color2 backColor;
	private Color2 foreColor;
	private boolean dashed;
}
