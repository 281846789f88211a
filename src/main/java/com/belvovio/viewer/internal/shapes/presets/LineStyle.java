/*
 * Holds the settings of a stroked line. The width and miter setters validate their ranges, and
 * copy duplicates the fill and both arrow-end objects so that clones share no mutable state.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.system.ICloneable;

public final class LineStyle implements ICloneable{
	/**
	 * Cap and dash start at -1 and join starts at 1. The constructor fills in the other defaults.
	 */
	private int capStyle = -1;
	private int joinStyle = 1;
	private int dashStyle = -1;
	private double miterLimit;
	private double width;
	private int alignment;
	private GeometryBase fill;
	private ArrowEndSettings headEnd;
	private ArrowEndSettings tailEnd;

	public static double defaultMiterLimit()
	{
		return 800000;
	}

	public static int defaultWidth()
	{
		return 25400;
	}

	public LineStyle()
	{
		// Width is set to 25400 directly rather than through setWidth, and it is already above the
		// 9525 floor.
		miterLimit = defaultMiterLimit();
		width = defaultWidth();
		alignment = 0;
		fill = new Dash(0);
		headEnd = new ArrowEndSettings();
		tailEnd = new ArrowEndSettings();
	}
	
	
	
	private final static StringIndexMap CAP_TYPE_NAMES = new StringIndexMap("ctr", "in", "flat", "rnd", "sq", "dbl", "sng", "thickThin", "thinThick", "tri");

	public void setCapStyle(int capStyle) {
		this.capStyle = capStyle;
	}

	public void setJoinStyle(int joinStyle) {
		this.joinStyle = joinStyle;
	}

	public void setDashStyle(int dashStyle) {
		this.dashStyle = dashStyle;
	}

	public void setMiterLimit(double miterLimit) {
		if(miterLimit < 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}
		this.miterLimit = miterLimit;
	}

	/**
	 * A negative width throws. Any non-negative width below 9525 is raised to 9525, so both
	 * setWidth(5000) and setWidth(0) store 9525.
	 */
	public void setWidth(double width) {
		if(width < 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}

		this.width = width;

		final double minWidth = 9525;
		if(this.width < minWidth)
		{
			this.width = minWidth;
		}
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * Passing the current object does nothing, and null throws. Any other value is stored as a
	 * copy, so later edits to the caller's object are not seen here. Because fill is never null,
	 * copy can call fill.copy() unguarded.
	 */
	public void setFill(GeometryBase fill) {
		if(this.fill != fill)
		{
			if(null == fill)
			{
				throw new ArgumentNullException3("value");
			}
			this.fill = fill.copy();
		}
	}

	/**
	 * Returns the live object, so changes made through it alter this style directly.
	 */
	public ArrowEndSettings getHeadEnd() {
		return headEnd;
	}

	public ArrowEndSettings getTailEnd() {
		return tailEnd;
	}

	/**
	 * Starts from a default instance, then overwrites every field, copying the fill and both arrow
	 * ends rather than sharing them.
	 */
	public LineStyle copy()
	{
		final LineStyle result = new LineStyle();
		result.capStyle = capStyle;
		result.joinStyle = joinStyle;
		result.dashStyle = dashStyle;
		result.miterLimit = miterLimit;
		result.width = width;
		result.alignment = alignment;
		result.fill = fill.copy();
		result.headEnd = headEnd.copy();
		result.tailEnd = tailEnd.copy();
		return result;
	}

	@Override
    public Object cloneObject()
	{
		return copy();
	}
}
