package com.belvovio.viewer.internal.paint4;

import com.belvovio.viewer.internal.drawing10.FloatPoint;

/**
 * Fill of two colors with bounds and two points.
 */
public class CrossPaintContext extends BasicAllocator
{
	private double amount;
	private OperandFlags endColor;
	private boolean flag;
	/**
	 * bounds starts as a private copy of Empty, so setBounds copies into an owned rectangle and
	 * never alters the shared Empty.
	 */
	private com.belvovio.viewer.internal.drawing10.FloatRectangle bounds = com.belvovio.viewer.internal.drawing10.FloatRectangle.Empty.copy();
	private OperandFlags startColor;
	/**
	 * Origin point. By default the origin.
	 */
	private FloatPoint originPoint = FloatPoint.ORIGIN.copy();
	/**
	 * End point. By default the origin.
	 */
	private FloatPoint endPoint = FloatPoint.ORIGIN.copy();

    /**
     * Initializes new instance.
     *
     * @param bounds Rectangle which to fill.
     * @param startColor Start color.
     * @param endColor End color.
     */
	public CrossPaintContext(com.belvovio.viewer.internal.drawing10.FloatRectangle bounds, OperandFlags startColor, OperandFlags endColor)
	{
		// Type code 3 marks this fill kind.
		super(3);

		// The caller's rectangle is copied, so later changes to it do not reach this fill. A null
		// bounds throws NullPointerException.
		this.setBounds(bounds.copy());

		this.setStartColor(startColor);

		this.setEndColor(endColor);
	}

    /**
     * @return Rectangle of filled shape.
     */
	public com.belvovio.viewer.internal.drawing10.FloatRectangle getBounds()
	{
		// Returns the owned rectangle itself, not a copy. Changing it changes this fill.
		return this.bounds;
	}

	/**
	 * Rectangle of filled shape.
	 */
	public void setBounds(com.belvovio.viewer.internal.drawing10.FloatRectangle value)
	{
		value.copyTo(this.bounds);
	}

    /**
     * @return Start color.
     */
	public OperandFlags getStartColor()
	{
		return this.startColor;
	}

	/**
	 * Sets the start color.
	 */
	public void setStartColor(OperandFlags value)
	{
		if (value == null)
			throw new com.belvovio.viewer.internal.core.common.toolkit.exceptions.ArgumentNullException("value");

		this.startColor = value;
	}

    /**
     * @return End color.
     */
	public OperandFlags getEndColor()
	{
		return this.endColor;
	}

	/**
	 * Sets the end color.
	 */
	public void setEndColor(OperandFlags value)
	{
		if (value == null)
			throw new com.belvovio.viewer.internal.core.common.toolkit.exceptions.ArgumentNullException("value");

		this.endColor = value;
	}

    /**
     * Gets the flag.
     *
     * @return The flag.
     */
	public boolean isFlag()
	{
		// Nothing in this class assigns flag, so it stays false unless a subclass changes it.
		return this.flag;
	}

    /**
     * Gets the amount.
     *
     * @return The amount.
     */
	public double getAmount()
	{
		return this.amount;
	}

	/**
	 * Sets the amount.
	 *
	 * @param newVal Value to set.
	 */
	public void setAmount(double newVal)
	{
		amount = newVal;
	}

    /**
     * Origin point. By default the origin.
     */
	public FloatPoint getOriginPoint()
	{
		// Returns the live point. A caller that modifies it modifies this fill.
		return originPoint;
	}

    /**
     * End point. By default the origin.
     */
	public FloatPoint getEndPoint()
	{
		return endPoint;
	}
}
