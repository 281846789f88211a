package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.engine.core.shared.imaging.colors.ArgbColor;

/**
 * Represents a generic pen with an associated {@link StrokeBase} brush
 * object.
 */
public class StyledPen implements Cloneable {
	/**
	 * Preset patterns for styles 1 to 4 are shared by every pen. getDashPattern returns these
	 * instances directly, so writing into a returned array alters every pen using that style.
	 */
	private static final float[] DASH_SHORT = new float[] { 3, 1 };

	private static final float[] DASH_DOT = new float[] { 3, 1, 1, 1 };

	private static final float[] DASH_DOT_DOT = new float[] { 3, 1, 1, 1, 1, 1 };

	private static final float[] DOT = new float[] { 1, 1 };

	/**
	 * Means a solid line. It is the default for both the dash pattern and the compound array.
	 */
	private static final float[] EMPTY = new float[] {};

	/**
	 * Gets or sets the alignment for objects drawn with this {@code Pen}.
	 */
	private int alignment;

	/**
	 * Gets or sets the alignment for objects drawn with this {@code Pen}.
	 */
	public final int getAlignment() {
		return alignment;
	}

	/**
	 * Gets or sets the alignment for objects drawn with this {@code Pen}.
	 */
	public final void setAlignment(int value) {
		alignment = value;
	}

	/**
	 * Gets or sets the width of this {@link StyledPen} object.
	 */
	private float width;

	/**
	 * Gets or sets the width of this {@code Pen} object.
	 */
	public final float getWidth() {
		return width;
	}

	/**
	 * Gets or sets the width of this {@code Pen} object.
	 */
	public final void setWidth(float value) {
		width = value;
	}

	/**
	 * Gets the shape to be used at the beginning or end of lines or curves
	 * drawn with this {@code Pen}.
	 */
	private int dashCap = 0;

	/**
	 * Gets the shape to be used at the beginning or end of lines or curves
	 * drawn with this {@code Pen}.
	 */
	public final int getDashCap() {
		return dashCap;
	}

	/**
	 * Sets the shape to be used at the beginning and end of lines and curves
	 * drawn with this {@code Pen}.
	 */
	public final void setDashCap(int value) {
		dashCap = value;
	}

	/**
	 * Gets the cap style used at the beginning of lines drawn with this
	 * {@code Pen}.
	 */
	private int startCap = 0;

	/**
	 * Gets the cap style used at the beginning of lines drawn with this
	 * {@code Pen}.
	 */
	public final int getStartCap() {
		return startCap;
	}

	/**
	 * Sets the cap style to be used at the beginning of lines drawn with this
	 * {@code Pen}.
	 */
	public final void setStartCap(int value) {
		startCap = value;
	}

	/**
	 * Gets or sets the join style used at the intersections of lines or curves
	 * drawn with this {@code Pen}.
	 */
	private int lineJoin = 0;

	/**
	 * Gets or sets the join style used at the intersections of lines or curves
	 * drawn with this {@code Pen}.
	 */
	public final int getLineJoin() {
		return lineJoin;
	}

	/**
	 * Gets or sets the join style used at the intersections of lines or curves
	 * drawn with this {@code Pen}.
	 */
	public final void setLineJoin(int value) {
		lineJoin = value;
	}

	private StrokeBase brush;

	/**
	 * Gets the brush associated with this {@code Pen}.
	 */
	public final StrokeBase getBrush() {
		return brush;
	}

	/**
	 * The miter limit is the ratio of the miter length to half the line width.
	 * Gets or sets a value greater than or equal to 1 that specifies an upper
	 * limit on this ratio for line joins defined as Miter. The miter length is
	 * the distance of the intersection point to the outer corner of the line
	 * joint. The default value is 10.
	 */
	private float miterLimit = 10;

	/**
	 * The miter limit is the ratio of the miter length to half the line width.
	 * Gets or sets a value greater than or equal to 1 that specifies an upper
	 * limit on this ratio for line joins defined as Miter. The miter length is
	 * the distance of the intersection point to the outer corner of the line
	 * joint. The default value is 10.
	 */
	public final float getMiterLimit() {
		return miterLimit;
	}

	/**
	 * The miter limit is the ratio of the miter length to half the line width.
	 * Gets or sets a value greater than or equal to 1 that specifies an upper
	 * limit on this ratio for line joins defined as Miter. The miter length is
	 * the distance of the intersection point to the outer corner of the line
	 * joint. The default value is 10.
	 */
	public final void setMiterLimit(float value) {
		miterLimit = value;
	}

	/**
	 * Gets or sets a value that represents the distance from the start of a
	 * line to the beginning of a dash pattern.
	 */
	private float dashOffset;

	/**
	 * Gets or sets a value that represents the distance from the start of a
	 * line to the beginning of a dash pattern.
	 */
	public final float getDashOffset() {
		return dashOffset;
	}

	/**
	 * Gets or sets a value that represents the distance from the start of a
	 * line to the beginning of a dash pattern.
	 */
	public final void setDashOffset(float value) {
		dashOffset = value;
	}

	private int endCap = 0;

	/**
	 * Gets or sets the cap style used at the end of lines drawn with this
	 * {@code Pen}.
	 */
	public final int getEndCap() {
		return endCap;
	}

	/**
	 * Gets or sets the cap style used at the end of lines drawn with this
	 * {@code Pen}.
	 */
	public final void setEndCap(int value) {
		endCap = value;
	}

	/**
	 * Gets or sets the style used for dashed lines drawn with this {@code Pen}.
	 */
	private int dashStyle = 0;

	/**
	 * Gets or sets the style used for dashed lines drawn with this {@code Pen}
	 * .
	 */
	public final int getDashStyle() {
		return dashStyle;
	}

	/**
	 * Gets or sets the style used for dashed lines drawn with this {@code Pen}
	 * .
	 * 
	 * @param value 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 custom.
	 * @exception ArgumentException2 Unknown dash style
	 */
	public final void setDashStyle(int value) {
		// Styles 0 to 4 replace the pattern with a preset. Style 5 keeps whatever pattern is
		// currently held, which may be a preset set earlier.
		dashStyle = value;
		switch (dashStyle) {
		case 0: {
			dashPattern = EMPTY;
			break;
		}
		case 1: {
			dashPattern = DASH_SHORT;
			break;
		}
		case 2: {
			dashPattern = DOT;
			break;
		}
		case 3: {
			dashPattern = DASH_DOT;
			break;
		}
		case 4: {
			dashPattern = DASH_DOT_DOT;
			break;
		}
		case 5: {
			break;
		}
		default: {
			throw new com.belvovio.viewer.internal.engine.core.shared.exceptions.ArgumentException2("Unknown dash style.");
		}
		}
	}

	/**
	 * Gets or sets an array defining a dash pattern.
	 */
	private float[] dashPattern = EMPTY;

	/**
	 * Gets an array defining a dash pattern.
	 */
	public final float[] getDashPattern() {
		return dashPattern;
	}

	/**
	 * Sets an array defining a dash pattern and switches to the custom dash
	 * style.
	 * 
	 * @exception ArgumentNullException3 if the value is null.
	 */
	public final void setDashPattern(float[] value) {
		if (value == null) {
			throw new com.belvovio.viewer.internal.engine.core.shared.exceptions.ArgumentNullException3("value");
		}

		// Stored without copying, so later writes by the caller show through. Calling setDashStyle
		// with 0 to 4 afterwards discards this pattern.
		dashPattern = value;
		dashStyle = 5;
	}

	/**
	 * Gets or sets an array defining compound line.
	 */
	private float[] compoundArray = EMPTY;

	/**
	 * Gets the array defining compound line.
	 */
	public final float[] getCompoundArray() {
		return compoundArray;
	}

	/**
	 * Sets the array defining compound line.
	 * 
	 * @exception ArgumentNullException3 if the value is null.
	 */
	public final void setCompoundArray(float[] value) {
		if (value == null) {
			throw new com.belvovio.viewer.internal.engine.core.shared.exceptions.ArgumentNullException3("value");
		}

		// Stored without copying. Null is rejected, so the field is never null.
		compoundArray = value;
	}

	/**
	 * Initializes a new instance of the {@link StyledPen} class with the
	 * specified {@link ArgbColor} color and a width of 1.
	 * 
	 * @param brush A {@link ArgbColor} that determines the fill
	 * properties of this {@link StyledPen}.
	 * @exception ArgumentNullException3 if brush is null.
	 */
	public StyledPen(ArgbColor brush) {
		// Defaults the width to 1.
		this(brush, 1);
	}

	/**
	 * Initializes a new instance of the {@link StyledPen} class with the
	 * specified {@link ArgbColor} color and a width.
	 * 
	 * @param brush A {@link ArgbColor} that determines the fill
	 * properties of this {@link StyledPen}.
	 * @param width A value specifying the width of the new {@link StyledPen}.
	 * @exception ArgumentNullException3 if brush is null.
	 */
	public StyledPen(ArgbColor brush, float width) {
		// Wrapping in BrushHolder makes a null color throw from BrushHolder.setBrush.
		this(new BrushHolder(brush), width);
	}

	/**
	 * Initializes a new instance of the {@link StyledPen} class with the
	 * specified {@link StrokeBase} brush object and a width.
	 * 
	 * @param brush A {@link StrokeBase} object that determines the fill
	 * properties of this {@link StyledPen}.
	 * @param width A value specifying the width of the new {@link StyledPen}.
	 * @exception ArgumentNullException3 if brush is null.
	 */
	public StyledPen(StrokeBase brush, float width) {
		// Null is rejected, so getBrush never returns null.
		if (brush == null) {
			throw new com.belvovio.viewer.internal.engine.core.shared.exceptions.ArgumentNullException3("brush");
		}

		this.brush = brush;
		this.width = width;
	}
}
