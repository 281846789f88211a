/*
 * Holds an optional color transform that a null value cannot clear, and copies itself deeply.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleHolder implements Cloneable
{
	private ColorTransform style;

	public final boolean isEmpty()
	{
		return style == null;
	}

	public final ColorTransform getStyle()
	{
		return style;
	}

	public final void setStyle(ColorTransform value)
	{
		// A null value is ignored, so once a style is set it can be replaced but not cleared.
		if (value == null)
		{
			return;
		}

		style = value;
	}

	final StyleHolder copy()
	{
		StyleHolder clone = (StyleHolder)memberwiseClone();
		if (style != null)
		{
			// The clone gets its own transform from deepCopy instead of sharing this one.
			clone.style = style.deepCopy();
		}

		return clone;
	}

	private Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (java.lang.CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
