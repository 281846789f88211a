/*
 * Serializes a Glyph record in this order: the index word from HeaderWriter.writeIndex, the count
 * as a long, and the flags and extra field as ints. Coordinate pairs follow in a width the flags
 * pick, then one byte per run, then any padding.
 */
package com.belvovio.viewer.internal.vendor.lib.drawing.api.writers;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2;
import com.belvovio.viewer.internal.c.a.e.a.structures.ByteField;
import com.belvovio.viewer.internal.c.a.e.a.structures.Glyph;
import com.belvovio.viewer.internal.c.a.e.a.structures.ObjectValue;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

public class RecordWriter
{
	public static void write(Glyph record, BinaryWriter writer)
	{
		HeaderWriter.writeIndex(record.getInfo(), writer);
		writer.writeLong(record.getCount());
		writer.writeInt((int)record.getFlags());
		writer.writeInt((int)record.getExtra());
		// The flags select how the point coordinates are stored
		if ((record.getFlags() & 2048) > 0)
		{
			// Bit 2048 is tested first, so it wins over 16384 when both are set.
			writeIntPoints(record.getFont(), writer);
		}
		else if ((record.getFlags() & 16384) > 0)
		{
			writeShortPoints(record.getFont(), writer);
		}
		else
		{
			writeFloatPoints(record.getFont(), writer);
		}

		// Bit 4096 decides how each run is read, either as an ObjectValue's value or as a
		// ByteField's packed form; in both cases one byte is written per run.
		if ((record.getFlags() & 4096) > 0)
		{
			for (int i = 0; i < record.getRuns().length; i++)
			{
				writer.writeByte((byte)((ObjectValue)record.getRuns()[i]).getValue());
			}
		}
		else
		{
			for (int i = 0; i < record.getRuns().length; i++)
			{
				writer.writeByte((byte)((ByteField)record.getRuns()[i]).getPacked());
			}
		}

		if (record.getPadding() != null && record.getPadding().length > 0)
		{
			writer.writeBytes(record.getPadding());
		}
	}

	private static void writeIntPoints(SystemArray points, BinaryWriter writer)
	{
		for (int i = 0; i < points.getLength(); i++)
		{
			Point2 point = (Point2)points.get_Item(i);
			writer.writeInt32(point.getX());
			writer.writeInt32(point.getY());
		}
	}

	/**
	 * Casting to short keeps only the low 16 bits, so x = 70000 is written as 4464.
	 */
	private static void writeShortPoints(SystemArray points, BinaryWriter writer)
	{
		for (int i = 0; i < points.getLength(); i++)
		{
			Point2 point = (Point2)points.get_Item(i);
			writer.writeInt16((short)point.getX());
			writer.writeInt16((short)point.getY());
		}
	}

	/**
	 * This path needs PointF2 elements, while the two integer paths need Point2; a mismatch fails
	 * at the cast.
	 */
	private static void writeFloatPoints(SystemArray points, BinaryWriter writer)
	{
		for (int i = 0; i < points.getLength(); i++)
		{
			PointF2 point = (PointF2)points.get_Item(i);
			writer.writeSingle(point.getX());
			writer.writeSingle(point.getY());
		}
	}
}
