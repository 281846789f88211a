/*
 * Holds stroke settings: a brush, width, caps, join, miter limit, alignment, dash and compound
 * arrays. Color2 constructors wrap the color in a SolidBrush2. Setting a dash style 0 to 4 swaps
 * in a shared preset pattern, and setting a pattern marks the style as custom (5), so the two
 * fields stay in step. copy builds a new Pen through the private constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class Pen {
	private int alignment;
	private Brush2 brush;
	private float[] compoundArray = EMPTY_PATTERN;
	private int dashCap = 0;
	private float dashOffset;
	private float[] dashPattern = EMPTY_PATTERN;
	private int dashStyle = 0;
	private int endCap = 0;
	private int join = 0;
	private float miterLimit = 10;
	private int startCap = 0;
	private float width = 1;
	private float offset = 0;
	/**
	 * Preset patterns are shared static arrays returned by getDashPattern as they are, so writing
	 * into a returned array changes every pen using that style.
	 */
	private static final float[] DASH_PATTERN = new float[] { 3, 1 };
	private static final float[] DASH_DOT_PATTERN = new float[] { 3, 1, 1, 1 };
	private static final float[] DASH_DOT_DOT_PATTERN = new float[] { 3, 1, 1, 1, 1, 1 };
	private static final float[] DOT_PATTERN = new float[] { 1, 1 };
	private static final float[] EMPTY_PATTERN = new float[] {};

	public Pen(Color2 brush) {
		this(new SolidBrush2(brush), 1);
	}

	public Pen(Color2 brush, float width) {
		this(new SolidBrush2(brush), width);
	}

	public Pen(Color2 brush, float width, int joinStyle) {
		this(new SolidBrush2(brush), width);
		join = joinStyle;
	}

	public Pen(Color2 brush, float width, int startCap, int endCap, int join) {
		this(new SolidBrush2(brush), width);
		this.startCap = startCap;
		this.endCap = endCap;
		this.join = join;
	}

	public Pen(Brush2 brush) {
		this(brush, 1);
	}

	public Pen(Brush2 brush, float width) {
		// Only the Brush2 constructors check for null; the Color2 constructors rely on SolidBrush2
		// rejecting a null color.
		if (brush == null) {
			throw new ArgumentNullException2("brush");
		}

		this.brush = brush;
		this.width = width;
	}

	/**
	 * Used only by cloneState, which fills every field itself.
	 */
	private Pen() {
	}

	public Pen copy() {
		return (Pen)cloneState();
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int value) {
		alignment = value;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float value) {
		// Only this setter caps the width: setWidth(2000) stores 1500, while a constructor width
		// of 2000 is stored unchanged. Values below the cap, negative ones included, pass through.
		width = (value > 1500) ? 1500 : value;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float value) {
		offset = value;
	}

	public int getStartCap() {
		return startCap;
	}

	public void setStartCap(int value) {
		startCap = value;
	}

	public int getEndCap() {
		return endCap;
	}

	public void setEndCap(int value) {
		endCap = value;
	}

	public int getJoin() {
		return join;
	}

	public void setJoin(int value) {
		join = value;
	}

	public Brush2 getBrush() {
		return brush;
	}

	public void setBrush(Brush2 value) {
		brush = value;
	}

	public float getMiterLimit() {
		return miterLimit;
	}

	public void setMiterLimit(float value) {
		miterLimit = value;
	}

	public float getDashOffset() {
		return dashOffset;
	}

	public void setDashOffset(float value) {
		dashOffset = value;
	}

	public int getDashCap() {
		return dashCap;
	}

	public void setDashCap(int value) {
		dashCap = value;
	}

	public int getDashStyle() {
		return dashStyle;
	}

	public void setDashStyle(int value) {
		dashStyle = value;
		// dashStyle is assigned before the switch. Style 5 leaves the current pattern in place;
		// any value outside 0 to 5 throws.
		switch (dashStyle) {
			case 0:
				dashPattern = EMPTY_PATTERN;
				break;
			case 1:
				dashPattern = DASH_PATTERN;
				break;
			case 2:
				dashPattern = DOT_PATTERN;
				break;
			case 3:
				dashPattern = DASH_DOT_PATTERN;
				break;
			case 4:
				dashPattern = DASH_DOT_DOT_PATTERN;
				break;
			case 5:
				// custom pattern, kept as set
				break;
			default:
				throw new ArgumentException2("Unknown dash style.");
		}
	}

	public float[] getDashPattern() {
		return dashPattern;
	}

	public void setDashPattern(float[] value) {
		if (value == null) {
			throw new ArgumentNullException2("value");
		}

		// The array is stored by reference, and the style becomes 5 so getDashStyle reports a
		// custom pattern.
		dashPattern = value;
		dashStyle = 5;
	}

	public float[] getCompoundArray() {
		return compoundArray;
	}

	public void setCompoundArray(float[] value) {
		if (value == null) {
			throw new ArgumentNullException2("value");
		}

		compoundArray = value;
	}

	@Override
	public String toString() {
		// Placeholders {0} and {1} take the brush and the width.
		return Strings.format("DrPen, Brush = \"{0}\", width = \"{1}\"", new Object[] { brush, Float.valueOf(width) });
	}

	/**
	 * The brush and the arrays are shared with the copy, not duplicated.
	 */
	protected Object cloneState() {
		Pen pen = new Pen();
		pen.alignment = alignment;
		pen.brush = brush;
		pen.compoundArray = compoundArray;
		pen.dashCap = dashCap;
		pen.dashOffset = dashOffset;
		pen.dashPattern = dashPattern;
		pen.dashStyle = dashStyle;
		pen.endCap = endCap;
		pen.join = join;
		pen.miterLimit = miterLimit;
		pen.startCap = startCap;
		pen.width = width;
		return pen;
	}
}
