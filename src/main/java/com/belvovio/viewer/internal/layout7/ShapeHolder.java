package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

/**
 * Holds a shape together with bounds.
 */
final class ShapeHolder
{
	private LayoutNode6 shape;
	private BoundsRect bounds;

	public ShapeHolder(LayoutNode6 shape)
	{
		this.shape = shape;
	}

	/**
	 * Get held shape.
	 */
	public final LayoutNode6 getShape()
	{
		return shape;
	}

	/**
	 * Get shape bounds.
	 */
	public final BoundsRect getBounds()
	{
		// This is null until setBounds is called, because the constructor sets only the shape.
		return bounds;
	}

	/**
	 * Set shape bounds.
	 */
	public final void setBounds(BoundsRect value)
	{
		bounds = value;
	}
}
