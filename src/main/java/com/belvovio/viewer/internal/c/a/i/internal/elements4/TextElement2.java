package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.bytes.RectangleF2;

//// <summary>
//// Options for styled text.

//// </summary>
public class TextElement2 extends ParseException2
{
	// #region Private Fields

	private int fontIndex;
	/**
	 * Allocated once and filled by applyStyle; getStyle returns this same instance, so edits
	 * through it change the element.
	 */
	private RectangleF2 style = new RectangleF2();

	// #endregion

	// #region Public Constructors

	public TextElement2(BaseRecord syntax)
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
	    // Visible is bit 15 and enabled bit 14 here; StyleElement also reads bit 14 as enabled.
	    return getFlag(15);
	}

	//// <summary>
	//// Sets visibility state.

	//// </summary>
	public final void setVisible(boolean value)
	{
	    setFlag(15, value);
	}

	//// <summary>
	//// Gets a value that indicates whether disabled or enabled.

	//// </summary>
	public final boolean isEnabled()
	{
	    return getFlag(14);
	}

	//// <summary>
	//// Sets a value that indicates whether disabled or enabled.

	//// </summary>
	public final void setEnabled(boolean value)
	{
	    setFlag(14, value);
	}

	//// <summary>
	//// Gets font index.

	//// </summary>
	public final int getFontIndex()
	{
	    return fontIndex;
	}

	//// <summary>
	//// Sets font index.

	//// </summary>
	public final void setFontIndex(int value)
	{
	    // Any int is stored; nothing checks that the index exists.
	    fontIndex = value;
	}

	//// <summary>
	//// Gets style.

	//// </summary>
	public final RectangleF2 getStyle()
	{
	    return style;
	}

	//// <summary>
	//// Sets style.

	//// </summary>
	public final void applyStyle(RectangleF2 value)
	{
	    value.copyTo(style);
	}

	// #endregion
}
