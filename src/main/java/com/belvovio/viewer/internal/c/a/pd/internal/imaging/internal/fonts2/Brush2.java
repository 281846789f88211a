/*
 * Holds a brush as a style code, a color and a hatch index, and turns it into a PaintSource. It
 * also reads and writes the brush as a fixed binary record in two layouts: a narrow one with
 * 16-bit style and index (8 bytes) and a wide one with 32-bit fields (12 bytes), each with a
 * 4-byte color between them. Equality and hashing cover all three fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytes.ByteConverter2;
import com.belvovio.viewer.internal.imaging.internal.bmp.ColorPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.HatchPaint;
import com.belvovio.viewer.internal.imaging.internal.bmp.PaintSource;

import java.awt.Color;

public class Brush2
{
	public static final int STYLE_0 = 0;
	public static final int STYLE_1 = 1;
	public static final int STYLE_1B = 1;
	public static final int STYLE_2 = 2;
	public static final int STYLE_3 = 3;
	public static final int STYLE_4 = 4;
	public static final int STYLE_5 = 5;
	public static final int STYLE_6 = 6;
	public static final int STYLE_7 = 7;
	public static final int STYLE_8 = 8;
	public static final int STYLE_9 = 9;

	public static final int JOIN_0 = 0;
	public static final int JOIN_1 = 1;
	public static final int JOIN_2 = 2;
	public static final int JOIN_3 = 3;
	public static final int JOIN_4 = 4;
	public static final int JOIN_5 = 5;

	int type;
	Color color;
	int index;

	/**
	 * Shared default brush; its type is set to JOIN_1, whose value 1 createPaint matches as
	 * STYLE_1.
	 */
	public static final Brush2 DEFAULT = new Brush2();

	static
	{
		DEFAULT.type = JOIN_1;
		DEFAULT.color = Color.black;
		DEFAULT.index = 0;
	}

	public Brush2()
	{
	}

	/**
	 * Copies all three fields; the Color reference is shared, not cloned.
	 */
	protected Brush2(Brush2 src)
	{
		type = src.type;
		color = src.color;
		index = src.index;
	}

	public Brush2(int index, Color color, int type)
	{
		super();
		this.index = index;
		this.color = color;
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * Type 0 gives a solid paint of color, type 1 a paint with a null color, and every other type
	 * a hatch built from index and color, so index only matters in that last case.
	 */
	public PaintSource createPaint()
	{
		if (type == STYLE_0) return new ColorPaint(color);
		else if (type == STYLE_1) return new ColorPaint(null);
        else return new HatchPaint(index, color);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null || !(o instanceof Brush2)) return false;

		Brush2 other = (Brush2) o;
		if (type != other.type) return false;
		if (color == null ? other.color != null : !color.equals(other.color)) return false;
		if (index != other.index) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		// Uses the same fields as equals, so equal brushes hash alike; e.g. type 0, null color and
		// index 3 give (0*31+0)*13+3 = 3.
		return (type * 31 + ((color == null) ? 0 : color.hashCode())) * 13 + (index);
	}

	public Brush2(Color color)
	{
		super();
		this.color = color;
		this.type = STYLE_0;
		this.index = 0;
	}

	/**
	 * Reads the narrow layout at offset and returns the bytes consumed, 8, which matches getSize;
	 * data must hold at least offset+8 bytes.
	 */
	public int readFrom(byte[] data, int offset)
	{
		int boff = offset;

		type = ByteConverter2.readShort(data, offset);
		offset += 2;
		color = ByteConverter2.readColor(data, offset);
		offset += 4;
		index = ByteConverter2.readShort(data, offset);
		offset += 2;

		return offset - boff;
	}

	public int getSize()
	{
		return 8;
	}

	/**
	 * Unlike readFrom, returns the offset just past the record (offset+8), not the byte count;
	 * type and index are cast to short, so values outside the 16-bit range lose their high bits.
	 */
	public int writeTo(byte[] data, int offset)
	{
		ByteConverter2.writeShort(data, offset, (short) type);
		offset += 2;
		ByteConverter2.writeColor(data, offset, color);
		offset += 4;
		ByteConverter2.writeShort(data, offset, (short) index);
		offset += 2;

		return offset;
	}

	/**
	 * Wide counterpart of readFrom: a 4-byte type, color and index, returning 12 bytes consumed.
	 */
	public int readWideFrom(byte[] data, int offset)
	{
		int boff = offset;

		type = ByteConverter2.readInt(data, offset);
		offset += 4;
		color = ByteConverter2.readColor(data, offset);
		offset += 4;
		index = ByteConverter2.readInt(data, offset);
		offset += 4;

		return offset - boff;
	}

	public int getWideSize()
	{
		return 12;
	}

	/**
	 * Like writeTo, returns the offset after the record, here offset+12.
	 */
	public int writeWideTo(byte[] data, int offset)
	{
		ByteConverter2.writeInt(data, offset, type);
		offset += 4;
		ByteConverter2.writeColor(data, offset, color);
		offset += 4;
		ByteConverter2.writeInt(data, offset, index);
		offset += 4;

		return offset;
	}
}
