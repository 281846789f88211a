package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.geometry9.RectangleF2;

/**
 * Represents a page layout.
 */

public class PageLayout
{
	/**
	 * Scale.
	 */
	private float  scale;

	/**
	 * Margins.
	 */
	private RectangleF2 margins;

	/**
	 * Size.
	 */
	private SizeF2 size;

	/**
	 * Value indicating whether this page layout is default.
	 */
	private boolean isDefault;

	/**
	 * Initializes a new instance of the PageLayout class.
	 * 
	 * @param size
	 *          Page layout size.
	 * @param margins
	 *          Page layout margins.
	 */
	PageLayout(SizeF2 size, RectangleF2 margins)
	{
		this(size.duplicate(), margins.duplicate(), margins.x);
	}

	/**
	 * Initializes new instance of the PageLayout class.
	 * 
	 * @param size
	 *          Page size.
	 * @param margins
	 *          Page margins.
	 * @param scale
	 *          Page print scale value.
	 */
	PageLayout(SizeF2 size, RectangleF2 margins, float scale)
	{
		this.margins = new RectangleF2();
		this.size = new SizeF2();
		this.setScale(scale);
		this.setMargins(margins.duplicate());
		this.setSize(size.duplicate());
	}

	/**
	 * Creates a new instance of the PageLayout class.
	 * 
	 * @return Default instance of the PageLayout.
	 */
	public static PageLayout createDefaultLayout()
	{
		// A4 size with margins of 0.25, 0.1, 0.1 and 0.25 inch. The scale is also given as 0.25
		// inch and converted to points.
		return new PageLayout(PageSizes.A4.duplicate(), new RectangleF2(DisplayUnitsConverter.inchToPoint(0.25f),
				DisplayUnitsConverter.inchToPoint(0.1f), DisplayUnitsConverter.inchToPoint(0.1f),
				DisplayUnitsConverter.inchToPoint(0.25f)), DisplayUnitsConverter.inchToPoint(0.25f));
	}

	/**
	 * Creates a new instance of the PageLayout class.
	 * 
	 * @return Instance of the PageLayout for print.
	 */
	public static PageLayout createPrintLayout()
	{
		// Letter size; the margins and the scale of 21 are already in points and are not
		// converted.
		final RectangleF2 rectangleF2 = new RectangleF2(36.0f, 35.0f, 25.0f, 36.5f);
		return new PageLayout(PageSizes.Letter.duplicate(), rectangleF2, 21f);
	}

	/**
	 * Gets the scale.
	 * 
	 * @return The scale.
	 */
	float getScale()
	{
		return this.scale;
	}

	/**
	 * Sets the scale.
	 * 
	 * @param value
	 *          The scale.
	 */
	private void setScale(float value)
	{
		this.scale = value;
	}

	/**
	 * Gets the margins.
	 * 
	 * @return The margins.
	 * 
	 */
	RectangleF2 getMargins()
	{
		return this.margins.duplicate();
	}

	/**
	 * Sets the margins.
	 * 
	 * @param value
	 *          The margins.
	 */
	private void setMargins(RectangleF2 value)
	{
		this.margins = value.duplicate();
	}

	/**
	 * Gets the size.
	 * 
	 * @return The size.
	 * 
	 */
	SizeF2 getSize()
	{
		return this.size.duplicate();
	}

	/**
	 * Sets the size.
	 * 
	 * @param value
	 *          The size.
	 */
	private void setSize(SizeF2 value)
	{
		this.size = value.duplicate();
	}

	/**
	 * Gets value indicating whether this page layout is default.
	 */
	final boolean isDefault()
	{
		return this.isDefault;
	}
}
