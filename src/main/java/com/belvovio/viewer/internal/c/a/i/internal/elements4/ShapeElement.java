package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.bytes.RectangleF2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

//// <summary>
//// Options for shape blocks.

//// </summary>
public class ShapeElement extends ParseException2
{
	// #region Private Fields

	private int offsetX;

	private int offsetY;

	/**
	 * No range check; any int is stored as given.
	 */
	private int opacity;

	/**
	 * Never shared with callers: setShadowStyle stores a clone and getShadowStyle hands one out.
	 */
	private RectangleF2 shadowStyle = new RectangleF2();

	/**
	 * Kept by reference and null until setBrush is called.
	 */
	private Array2 brush;

	// #endregion

	// #region Public Constructors

	public ShapeElement(BaseRecord syntax)
	{
        super(syntax);
	}

	// #endregion

	// #region Public Properties

	//// <summary>
	//// Gets visibility state.

	//// </summary>
	public final boolean isVisible()
	{
	    return getFlag(14);
	}

	//// <summary>
	//// Sets visibility state.

	//// </summary>
	public final void setVisible(boolean value)
	{
	    setFlag(14, value);
	}

	//// <summary>
	//// Gets flags.

	//// </summary>
	public final byte getFlags() {
	    return getByteValue();
	}

	//// <summary>
	//// Sets flags.

	//// </summary>
	public final void setFlags(byte value) {
	    setByteValue(value);
	}

	//// <summary>
	//// Gets lock state.

	//// </summary>
	public final boolean isLocked()
	{
	    return getFlag(13);
	}

	//// <summary>
	//// Sets lock state.

	//// </summary>
	public final void setLocked(boolean value)
	{
	    setFlag(13, value);
	}

	//// <summary>
	//// Gets hidden state.

	//// </summary>
	public final boolean isHidden()
	{
	    return getFlag(11);
	}

	//// <summary>
	//// Sets hidden state.

	//// </summary>
	public final void setHidden(boolean value)
	{
	    // Separate from the visible bit at 14; nothing clears one when the other is set, so both
	    // may be true.
	    setFlag(11, value);
	}

	//// <summary>
	//// Gets x offset.

	//// </summary>
	public final int getOffsetX()
	{
	    return offsetX;
	}

	//// <summary>
	//// Sets x offset.

	//// </summary>
	public final void setOffsetX(int value)
	{
	    this.offsetX = value;
	}

	//// <summary>
	//// Gets y offset.

	//// </summary>
	public final int getOffsetY()
	{
	    return offsetY;
	}

	//// <summary>
	//// Sets y offset.

	//// </summary>
	public final void setOffsetY(int value)
	{
	    this.offsetY = value;
	}

	//// <summary>
	//// Gets a copy of the shadow style.

	//// </summary>
	public final RectangleF2 getShadowStyle()
	{
	    // Edits to the returned copy do not reach this element; pass it back through
	    // setShadowStyle to apply them.
	    return shadowStyle.clone();
	}

	//// <summary>
	//// Sets shadow style to a copy of the given value.

	//// </summary>
	public final void setShadowStyle(RectangleF2 value)
	{
	    // A null value throws NullPointerException and the previous shadow style stays in place.
	    shadowStyle = value.clone();
	}

	//// <summary>
	//// Gets opacity.

	//// </summary>
	public final int getOpacity()
	{
	    return opacity;
	}

	//// <summary>
	//// Sets opacity
	//// </summary>
	public final void setOpacity(int value)
	{
	    this.opacity = value;
	}

	//// <summary>
	//// Gets brush.

	//// </summary>
	public final Array2 getBrush()
	{
	    return brush;
	}

	//// <summary>
	//// Sets brush.

	//// </summary>
	public final void setBrush(Array2 value)
	{
	    brush = value;
	}

	// #endregion
}
