/*
 * Serializes a ShapeRecord to a BinaryStreamWriter in one fixed sequence: the header int from
 * RecordWriter.writeLocation, the count, the flags, the reserved value, the extension coordinates,
 * one byte per item and any padding. The flags steer the encodings: 0x0800 and 0x4000 choose the
 * coordinate format, and 0x1000 chooses how each item is read. Each of the three private helpers
 * walks the extension array and writes X before Y for every element.
 */
package com.belvovio.viewer.internal.external.imaging.graphics.core.writers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.drawing.Point;
import com.belvovio.viewer.internal.external.imaging.graphics.core.drawing.PointF;
import com.belvovio.viewer.internal.external.imaging.graphics.core.io.BinaryStreamWriter;
import com.belvovio.viewer.internal.external.imaging.graphics.core.lang.ManagedArray;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.NibbleValue;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.PackedValue;
import com.belvovio.viewer.internal.external.imaging.graphics.core.records.ShapeRecord;

/// <summary>
/// Defines the implementation of a shape record writer.
/// </summary>
public class ShapeWriter
{
	/// <summary>
	/// Writes the record to stream.
	/// </summary>
	/// <param name="record">The shape record.</param>
	/// <param name="stream">The stream.</param>
	public static void write(ShapeRecord record, BinaryStreamWriter stream)
	{
		// The header int is signature << 12 | version, so signature 3 with version 1 gives 0x3001.
		RecordWriter.writeLocation(record.getInfo(), stream);
		stream.writeIntFromLong(record.getCount());

		stream.writeTruncatedShort(record.getFlags());
		stream.writeTruncatedShort(record.getReserved());
		// 0x0800 is checked first, so flags 0x4800 still produce int pairs, and float pairs are
		// the fallback when neither bit is set.
		if ((record.getFlags() & 0x0800) > 0)
			writeIntPairs(record.getExtension(), stream);
		else if ((record.getFlags() & 0x4000) > 0)
			writeShortPairs(record.getExtension(), stream);
		else
			writePointPairs(record.getExtension(), stream);

		// one byte per item: nibble values when flag 0x1000 is set, packed values otherwise
		if ((record.getFlags() & 0x1000) > 0)
		{
			// With 0x1000 set, every item must be a NibbleValue or the cast throws
			// ClassCastException.
			for (int i = 0; i < record.getItems().length; i++)
				stream.writeByte((byte)((NibbleValue)record.getItems()[i]).getValue());
		}
		else
		{
			for (int i = 0; i < record.getItems().length; i++)
				stream.writeByte((byte)((PackedValue)record.getItems()[i]).getPacked());
		}

		// Null or empty padding writes nothing.
		if (record.getPadding() != null && record.getPadding().length > 0)
			stream.writeBytes(record.getPadding());
	}

	private static void writeIntPairs(ManagedArray array, BinaryStreamWriter stream)
	{
		for (int i = 0; i < array.getLength(); i++)
		{
			Point item = (Point)array.getItem(i);
			stream.writeInt(item.getX());
			stream.writeInt(item.getY());
		}
	}

	/**
	 * The short casts keep only the low 16 bits, so an X of 70000 is written as 4464.
	 */
	private static void writeShortPairs(ManagedArray array, BinaryStreamWriter stream)
	{
		for (int i = 0; i < array.getLength(); i++)
		{
			Point item = (Point)array.getItem(i);
			stream.writeShort((short)item.getX());
			stream.writeShort((short)item.getY());
		}
	}

	private static void writePointPairs(ManagedArray array, BinaryStreamWriter stream)
	{
		for (int i = 0; i < array.getLength(); i++)
		{
			PointF item = (PointF)array.getItem(i);
			stream.writeFloat(item.getX());
			stream.writeFloat(item.getY());
		}
	}
}
