/*
 * Font properties record: font id, flags, weight, size, ascent, descent, attributes, a
 * DwgTypeNames set, a color index and alignment. Values are stored unchecked. The type names can
 * be set or read either as a java.util.List of integers, converted through the DwgTypeNames
 * constructor and toList, or as the DwgTypeNames object itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.Attributes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg.DwgTypeNames;

public class TextFontProperties extends DefaultBlock
{
	private short fontId;

	public final short getFontId()
	{
		return fontId;
	}

	public final void setFontId(short value)
	{
		fontId = value;
	}

	private short fontFlags;

	public final short getFontFlags()
	{
		return fontFlags;
	}

	public final void setFontFlags(short value)
	{
		fontFlags = value;
	}

	private short weight;

	public final short getWeight()
	{
		return weight;
	}

	public final void setWeight(short value)
	{
		weight = value;
	}

	private double size;

	public final double getSize()
	{
		return size;
	}

	public final void setSize(double value)
	{
		size = value;
	}

	private double ascent;

	public final double getAscent()
	{
		return ascent;
	}

	public final void setAscent(double value)
	{
		ascent = value;
	}

	private double descent;

	public final double getDescent()
	{
		return descent;
	}

	public final void setDescent(double value)
	{
		descent = value;
	}

	private Attributes attributes;

	public final Attributes getAttributes()
	{
		return attributes;
	}

	public final void setAttributes(Attributes value)
	{
		attributes = value;
	}

	/**
	 * Has no initializer, so getTypeNameList needs one of the two setters to have run first.
	 * Otherwise the toList call on null throws.
	 */
	private DwgTypeNames typeNames;

	public final java.util.List<Integer> getTypeNameList()
	{
		return typeNames.toList();
	}

	public final DwgTypeNames getTypeNames()
	{
		return typeNames;
	}

	public final void setTypeNameList(java.util.List<Integer> value)
	{
		// Builds a new DwgTypeNames from the list each time, replacing the previous object rather
		// than changing it.
		typeNames = new DwgTypeNames( value );
	}

	public final void setTypeNames(DwgTypeNames value)
	{
		typeNames = value;
	}

	private int colorIndex;

	public final int getColorIndex()
	{
		return colorIndex;
	}

	public final void setColorIndex(int value)
	{
		colorIndex = value;
	}

	private int alignment;

	public final int getAlignment()
	{
		return alignment;
	}

	public final void setAlignment(int value)
	{
		alignment = value;
	}
}
