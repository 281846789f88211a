/*
 * Writable view over a ByteStorage that adds factory methods, sub-range slices and fixed-width
 * integer encoders on top of raw byte writes. Each write passes its offset through toStorageOffset
 * before it reaches the storage field. The multi-byte encoders are built from single-byte
 * writeByte calls, and stream reads go straight to the storage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blobs;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BoundsException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class TableWriter extends TableBlob
{
	private TableWriter(ByteStorage storage)
	{
		super(storage);
	}

	private TableWriter(TableWriter blob, int offset)
	{
		super(blob, offset);
	}

	private TableWriter(TableWriter blob, int offset, int length)
	{
		super(blob, offset, length);
	}

	public static TableWriter withCapacity(int capacity)
	{
		ByteStorage storage = null;

		// A positive capacity gives a fixed array whose whole length counts as present and
		// zero-filled; zero or less gives a growable store that starts empty.
		if (capacity > 0)
		{
			storage = new ArrayByteStorage(capacity);
			storage.setLength(capacity);
		}
		else
		{
			storage = new MemoryByteStorage();
		}

		return new TableWriter(storage);
	}

	public static TableWriter ofBytes(byte[] data)
	{
		ByteStorage storage = new ArrayByteStorage(data);
		return new TableWriter(storage);
	}

	public static TableWriter copyOf(TableBlob source)
	{
		ByteStorage storage = null;
		// A growable source gets a growable copy; any other source gets a fixed array sized to the
		// source's length.
		if (source.storage.isGrowable())
		{
			storage = new MemoryByteStorage();
		}
		else
		{
			storage = new ArrayByteStorage(source.storage.getLength());
		}

		source.storage.copyTo(storage);

		TableWriter copy = new TableWriter(storage);
		// After the byte copy, the source's reader is also read into the same storage from offset
		// 0.
		copy.readFrom(source.getReader());
		return copy;
	}

	@Override
	public Blob slice(int offset, int length)
	{
		// The range must fit the current length; offset 4 with length 6 needs a length of at least
		// 10.
		if (offset < 0 || offset + length > getLength())
		{
			throw new BoundsException("Attempt to bind data outside of its limits.");
		}

		return new TableWriter(this, offset, length);
	}

	@Override
	public Blob slice(int offset)
	{
		// An offset equal to the length is allowed and gives an empty tail.
		if (offset < 0 || offset > getLength())
		{
			throw new BoundsException("Attempt to bind data outside of its limits.");
		}

		return new TableWriter(this, offset);
	}

	public int writeByte(int offset, byte value)
	{
		storage.writeByte(toStorageOffset(offset), value);
		return 1;
	}

	public int writeBytes(int offset, byte[] value, int valueOffset, int count)
	{
		return storage.writeBytes(toStorageOffset(offset), value, valueOffset, toStorageLength(offset, count));
	}

	// Writes the available bytes, then pads the rest of the count with the given value
	public int writeBytesPadded(int offset, byte[] value, int valueOffset, int count, byte padValue)
	{
		// The stored part is limited to the bytes after valueOffset. With count 10, a 4-byte value
		// and valueOffset 0, 4 bytes are stored, and if all are accepted, 6 pad bytes follow from
		// offset plus the amount written.
		int written = storage.writeBytes(toStorageOffset(offset), value, valueOffset, toStorageLength(offset, (int) MathHelper.min(count, value.length - valueOffset)));
		written += fill(offset + written, count - written, padValue);
		return written;
	}

	public int writeZeros(int offset, int count)
	{
		return fill(offset, count, (byte)0);
	}


	public int fill(int offset, int count, byte value)
	{
		// Writing byte by byte sends every position through the same offset conversion and bounds
		// check.
		for (int i = 0; i < count; ++i)
		{
			writeByte(offset + i, (byte)value);
		}

		return count;
	}

	public int writeBytes(int offset, byte[] buffer)
	{
		return writeBytes(offset, buffer, 0, buffer.length);
	}

	public int writeSignedByte(int offset, byte value)
	{
		return writeByte(offset, value);
	}

	public int writeInt16BE(int offset, int value)
	{
		// Most significant byte first, so 0x1234 becomes 0x12, 0x34.
		writeByte(offset, (byte) ((value >> 8) & 0xff));
		writeByte(offset + 1, (byte) (value & 0xff));
		return 2;
	}

	public int writeInt16LE(int offset, int value)
	{
		// Least significant byte first, so 0x1234 becomes 0x34, 0x12.
		writeByte(offset, (byte) (value & 0xff));
		writeByte(offset + 1, (byte) ((value >> 8) & 0xff));
		return 2;
	}

	public int writeInt16(int offset, int value)
	{
		// The unsuffixed integer writers use big-endian order.
		return writeInt16BE(offset, value);
	}

	public int writeInt24BE(int offset, int value)
	{
		writeByte(offset, (byte) ((value >> 16) & 0xff));
		writeByte(offset + 1, (byte) ((value >> 8) & 0xff));
		writeByte(offset + 2, (byte) (value & 0xff));
		return 3;
	}

	public int writeInt32BE(int offset, long value)
	{
		// Only the low 32 bits are kept; 0x12345678 is written as 12 34 56 78.
		writeByte(offset, (byte)((value >> 24) & 0xff));
		writeByte(offset + 1, (byte)((value >> 16) & 0xff));
		writeByte(offset + 2, (byte)((value >> 8) & 0xff));
		writeByte(offset + 3, (byte)(value & 0xff));

		return 4;
	}

	public int writeInt32LE(int offset, long value)
	{
		writeByte(offset, (byte)(value & 0xff));
		writeByte(offset + 1, (byte)((value >> 8) & 0xff));
		writeByte(offset + 2, (byte)((value >> 16) & 0xff));
		writeByte(offset + 3, (byte)((value >> 24) & 0xff));
		return 4;
	}

	public int writeInt32(int offset, long value)
	{
		return writeInt32BE(offset, value);
	}

	public int writeInt32(int offset, int value)
	{
		// Widening keeps the same low 32 bits, so -1 still writes four 0xff bytes.
		return writeInt32(offset, (long) value);
	}

	public int writeInt64BE(int offset, long value)
	{
		// High half first, then low half, giving eight big-endian bytes.
		writeInt32BE(offset, (value >> 32) & 0xffffffffL);
		writeInt32BE(offset + 4, value & 0xffffffffL);
		return 8;
	}

	public void readFrom(LineReader stream, int length)
	{
		storage.readFrom(stream, length);
	}

	public void readFrom(LineReader stream)
	{
		storage.readFrom(stream);
	}
}
