package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.bytes.RectangleF2;

//// <summary>
//// Options for storing record's content.

//// </summary>
public class ContentElement extends ParseException2
{
	// #region Private Fields

	private int startIndex;

	/**
	 * startIndex, endIndex and length are set independently; nothing enforces endIndex >=
	 * startIndex or length == endIndex - startIndex, so 2, 5 and 10 are accepted together.
	 */
	private int endIndex;

	private int length;

	private RectangleF2 format = new RectangleF2();

	/**
	 * Null until setLabel is called.
	 */
	private String label;

	/**
	 * Kept by reference both ways: writes to the array by the caller or by a reader of getData
	 * change this element's content.
	 */
	private byte[] data;

	// #endregion

	// #region Public Constructors

	public ContentElement(BaseRecord syntax)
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
	    // Uses bit 15, not 14 as the style, shape and line elements do.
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
	//// Gets record flags.

	//// </summary>
	public final byte getFlags() {
	    return getByteValue();
	}

	//// <summary>
	//// Sets record flags.

	//// </summary>
	public final void setFlags(byte value) {
	    setByteValue(value);
	}

	//// <summary>
	//// Gets start index.

	//// </summary>
	public final int getStartIndex()
	{
	    return startIndex;
	}

	//// <summary>
	//// Sets start index.

	//// </summary>
	public final void setStartIndex(int value)
	{
	    startIndex = value;
	}

	//// <summary>
	//// Gets end index.

	//// </summary>
	public final int getEndIndex()
	{
	    return endIndex;
	}

	//// <summary>
	//// Sets end index.

	//// </summary>
	public final void setEndIndex(int endIndex)
	{
	    this.endIndex = endIndex;
	}

	//// <summary>
	//// Gets record length.

	//// </summary>
	public final int getLength()
	{
	    return this.length;
	}

	//// <summary>
	//// Sets record length.

	//// </summary>
	public final void setLength(int value)
	{
	    this.length = value;
	}

	//// <summary>
	//// Gets formatting.

	//// </summary>
	public final RectangleF2 getFormat()
	{
	    return format;
	}

	//// <summary>
	//// Sets formatting.

	//// </summary>
	public final void applyFormat(RectangleF2 value)
	{
	    // Writes into the existing format object; a null value throws NullPointerException and
	    // leaves format unchanged.
	    value.copyTo(format);
	}

	//// <summary>
	//// Gets label.

	//// </summary>
	public final String getLabel()
	{
	    return label;
	}

	//// <summary>
	//// Sets label.

	//// </summary>
	public final void setLabel(String value)
	{
	    label = value;
	}

	//// <summary>
	//// Gets data.

	//// </summary>
	public final byte[] getData()
	{
	    return data;
	}

	//// <summary>
	//// Sets data.

	//// </summary>
	public final void setData(byte[] value)
	{
	    this.data = value;
	}

	// #endregion
}
