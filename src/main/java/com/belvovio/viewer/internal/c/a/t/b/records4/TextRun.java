package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2;

/// <summary>
/// Represents text formatting configuration.
/// </summary>
public class TextRun extends BaseRecord
{
	/**
	 * Null until setFont is called. Bold is read from bit 13 of the flags, separately from this
	 * field.
	 */
	private Matrix2 font;
	/// <summary>
	/// Initializes new class instance from raw style data.
	/// </summary>
	/// <param name="data">Raw style data.</param>
	public TextRun(StyleBase data) {super(data);}
	/// <summary>
	/// Gets flag indicating whether the text is bold.
	/// </summary>
	public final boolean isBold(){ return hasFlag(13);}
	/// <summary>
	/// Gets font.
	/// </summary>
	public final Matrix2 getFont(){ return font;}
/// <summary>
/// Sets font.
/// </summary>
public final void setFont(Matrix2 value){ font=(value);}
}
