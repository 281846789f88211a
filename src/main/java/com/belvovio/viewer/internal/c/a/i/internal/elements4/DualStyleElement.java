/*
 * Holds a record's pair of styles, normal and hover, plus an index and a level, on top of the flag
 * storage inherited from ParseException2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.bytes.RectangleF2;

public class DualStyleElement extends ParseException2
{
	// #region Private Fields

	private RectangleF2 normalStyle = new RectangleF2();
	private RectangleF2 hoverStyle = new RectangleF2();
	private int index;
	private int level;

	// #endregion

	// #region Public Constructors

	public DualStyleElement(BaseRecord syntax)
	{
        super(syntax);
	}

	// #endregion

	// #region Public Properties

	public final boolean isVisible()
	{
	    // Visibility is inherited flag 14, not a field here.
	    return getFlag(14);
	}

	public final void setVisible(boolean value)
	{
	    setFlag(14, value);
	}

	public final byte getFlags() {
	    return getByteValue();
	}

	public final void setFlags(byte value) {
	    setByteValue(value);
	}

	public final int getIndex()
	{
	    return index;
	}

	public final void setIndex(int value)
	{
	    this.index = value;
	}

	public final RectangleF2 getNormalStyle()
	{
	    return normalStyle;
	}

	public final void applyNormalStyle(RectangleF2 value)
	{
	    // A null value fails here rather than clearing the style.
	    value.copyTo(normalStyle);
	}

	public final RectangleF2 getHoverStyle()
	{
	    return hoverStyle;
	}

	public final void applyHoverStyle(RectangleF2 value)
	{
	    value.copyTo(hoverStyle);
	}

	public final int getLevel()
	{
	    return level;
	}

	public final void setLevel(int value)
	{
	    this.level = value;
	}

	// #endregion
}
