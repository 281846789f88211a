/*
 * Collects text styling values that are set one at a time from outside: byte fields for weight,
 * italic, underline, strike, alignment and indent, short fields for line width, line height and
 * spacing, plus a matrix and an index table. isEnabled reports hasFlag(0).
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;
import com.belvovio.viewer.internal.c.a.e.a.structures.IndexTable;

/** 
 Represents a record entry. 
*/
public class StyleRecord extends AbstractFlagRecord
{
	public StyleRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	/**
	 * Each byte setter stores a signed Java byte, so values range from -128 to 127, and nothing
	 * here widens or validates them.
	 */
	private byte weight;
	private byte italic;
	private byte underline;
	private byte strike;
	private short lineWidth;
	private short lineHeight;
	private short spacing;
	private byte alignment;
	private byte indent;
	private AffineMatrix font;
	private IndexTable color;

	public final boolean isEnabled()
	{
		return hasFlag(0);
	}

	public final void setWeight(byte value)
	{
		weight = value;
	}

	public final void setItalic(byte value)
	{
		italic = value;
	}

	public final void setUnderline(byte value)
	{
		underline = value;
	}

	public final void setStrike(byte value)
	{
		strike = value;
	}

	public final void setLineWidth(short value)
	{
		lineWidth = value;
	}

	public final void setLineHeight(short value)
	{
		lineHeight = value;
	}

	public final void setSpacing(short value)
	{
		spacing = value;
	}

	public final void setAlignment(byte value)
	{
		alignment = value;
	}

	public final void setIndent(byte value)
	{
		indent = value;
	}

	public final void setFont(AffineMatrix value)
	{
		font = value;
	}

	public final void setColor(IndexTable value)
	{
		color = value;
	}
}
