package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.bytes.RectangleF2;

//  <summary>
//  Options for offset block.

//  </summary>
public class OffsetElement extends ParseException2
{
	// #region Private Fields

	private float offsetX;
	/**
	 * Offsets here are floats, while ShapeElement keeps them as ints.
	 */
	private float offsetY;
	/**
	 * Allocated once; applyStyle writes into it and getStyle returns the live instance.
	 */
	private RectangleF2 style = new RectangleF2();
	/**
	 * Defaults to 0; any int is accepted.
	 */
	private int layer;

	// #endregion

	// #region Public Constructors

	public OffsetElement(BaseRecord syntax)
	{
        super(syntax);
	}

	// #endregion

	// #region Public Properties

	//  <summary>
	//  Gets a value that indicates whether element is enabled.

	//  </summary>
	public final boolean isEnabled()
	{
	    // Enabled is bit 14 and visible bit 15, so the two are toggled independently.
	    return getFlag(14);
	}

	//  <summary>
	//  Sets a value that indicates whether element is enabled.

	//  </summary>
	public final void setEnabled(boolean value)
	{
	    setFlag(14, value);
	}

	//  <summary>
	//  Gets a value that indicates whether element is visible.

	//  </summary>
	public final boolean isVisible()
	{
	    return getFlag(15);
	}

	//  <summary>
	//  Sets a value that indicates whether element is visible.

	//  </summary>
	public final void setVisible(boolean value)
	{
	    setFlag(15, value);
	}

	//  <summary>
	//  Gets x-axis offset.

	//  </summary>
	public final float getOffsetX()
	{
	    return offsetX;
	}

	//  <summary>
	//  Sets x-axis offset.

	//  </summary>
	public final void setOffsetX(float value)
	{
	    this.offsetX = value;
	}

	//  <summary>
	//  Gets y-axis offset.

	//  </summary>
	public final float getOffsetY()
	{
	    return offsetY;
	}

	//  <summary>
	//  Sets y-axis offset.

	//  </summary>
	public final void setOffsetY(float value)
	{
	    this.offsetY = value;
	}

	//  <summary>
	//  Gets record style.

	//  </summary>
	public final RectangleF2 getStyle()
	{
	    return style;
	}

	//  <summary>
	//  Sets record style.

	//  </summary>
	public final void applyStyle(RectangleF2 value)
	{
	    // A null value throws NullPointerException and leaves style unchanged.
	    value.copyTo(style);
	}

	//  <summary>
	//  Gets layer.

	//  </summary>
	public final int getLayer()
	{
	    return layer;
	}

	//  <summary>
	//  Sets layer.

	//  </summary>
	public final void setLayer(int value)
	{
	    layer = value;
	}

	// #endregion
}
