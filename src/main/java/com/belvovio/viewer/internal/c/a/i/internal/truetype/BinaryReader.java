/*
 * Reads big-endian binary values from the Stream held by a DataStream: unsigned and signed
 * integers, 16.16, 2.14 and 26.6 fixed-point numbers, strings in a named charset, Mac-epoch dates
 * and the sfnt table-directory header. Each read takes bytes at the stream's current position and
 * advances it, so callers either read fields in file order or call seek first. A read that gets
 * fewer bytes than it needs throws EndOfStreamException instead of returning partial data. The
 * static helpers feed MeteredCounter and use no reader state, and dispose closes the stream only
 * when the DataStream reports that it owns it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.logging.LoggerProvider;
import com.belvovio.viewer.internal.c.a.i.internal.metered.MeteredCounter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import java.util.logging.Level;
import java.util.logging.Logger;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.lib.render.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.lib.render.core.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.lib.render.core.internal.resources2.DateTime;
import com.belvovio.viewer.internal.lib.render.core.internal.text.Encoding;
import com.belvovio.viewer.internal.lib.render.core.system.io.Stream;
import java.io.UnsupportedEncodingException;

class BinaryReader implements Disposable
{
	private static final Logger LOGGER = LoggerProvider.getLogger(BinaryReader.class.getName());

	/**
	 * Converts a byte count to megabytes (divides by 1048576) and adds it to the metered size, so
	 * 524288 bytes adds 0.5. A size of 0 returns before the counter is touched, and a
	 * RuntimeException from the counter is logged at INFO and swallowed, so the caller's work goes
	 * on.
	 */
	static void recordSize(long size)
	{
		if (size == 0)
		{
			return;
		}

		try
		{
			final double oneMb = 1048576;
			double countSizeN = (double) size / oneMb;
			MeteredCounter.getInstance().incrementSize(countSizeN);
		}
		catch (RuntimeException ex)
		{
			LOGGER.log(Level.INFO, "Exception occur, something is wrong.", ex);
			LOGGER.log(Level.INFO, StringHelper.concat(new String[] { "Unable to count metered size ", ex.getMessage() }));
		}
	}

	/**
	 * Charges one unit for the first 20 and one more for each further full 20: 10 gives 1, 39.9
	 * gives (int)(19.9 / 20) + 1 = 1, 40 gives 2 and 65 gives 3. Negative input is clamped to 0
	 * and so also gives 1.
	 */
	static int calculateUnits(double flowSize)
	{
		double n = flowSize - 20;
		if (n < 0)
		{
			n = 0;
		}

		return (int) (n / 20) + 1;
	}

	/**
	 * Adds exactly one to the metered count, whatever the size of the work.
	 */
	static void recordUnit()
	{
		MeteredCounter.getInstance().incrementCount(1);
	}

	private Stream stream;

	private DataStream source;

	public BinaryReader(DataStream source)
	{
		this.stream = source.getStream();
		this.source = source;
	}

	public long getPosition()
	{
		return stream.getPosition();
	}

	public long getLength()
	{
		return this.stream.getLength();
	}

	public boolean isEndOfStream()
	{
		// True once the position has reached the length, so an empty stream (length 0) is at its
		// end at position 0.
		return getPosition() > getLength() - 1;
	}

	public void seek(long offset)
	{
		this.stream.seek(offset, 0);
	}

	public byte readByte()
	{
		// The end test is made on the int from the stream, where -1 marks the end. The cast
		// afterwards keeps only the low 8 bits, so a real byte 0xFF comes back as (byte) -1 and is
		// not taken for the end.
		final int b = this.stream.readByte();
		if (b == -1)
		{
			throw new EndOfStreamException();
		}

		return (byte) b;
	}

	public byte readByteOrThrow()
	{
		final int b = this.stream.readByte();
		if (b == -1)
		{
			throw new EndOfStreamException();
		}

		return (byte) b;
	}

	public byte[] readBytes(int count)
	{
		final byte[] buffer = new byte[count];
		readBytesInto(count, buffer, 0);
		return buffer;
	}

	public void readBytesInto(int count, byte[] buffer, int offset)
	{
		// Makes a single read call and throws if it returns fewer than count bytes. The buffer
		// must have room for count bytes starting at offset.
		if (this.stream.read(buffer, offset, count) < count)
		{
			throw new EndOfStreamException();
		}
	}

	public String readDefaultString(int count)
	{
		final byte[] bytes = new byte[count];
		final int numRead = this.stream.read(bytes, 0, count);
		if (numRead == 0 || numRead < count)
		{
			throw new EndOfStreamException();
		}

		// Decodes with Encoding.getDefault(), not with a caller-chosen charset.
		return Encoding.getDefault().getString(bytes);
	}

	public String readEncodedString(int count, String encoding)
	{
		return readEncodedStringAllowEof(count, encoding, false);
	}

	/**
	 * The charset name goes to Java's String(byte[], String), and an unknown name is rethrown as
	 * an unchecked RuntimeException. With allowEof true, a short read leaves the unfilled tail of
	 * the array as zero bytes, which are decoded along with the rest. A count of 0 skips the read
	 * and decodes an empty array.
	 */
	public String readEncodedStringAllowEof(int count, String encoding, boolean allowEof)
	{
		final byte[] bytes = new byte[count];
		if (count != 0)
		{
			final int read = stream.read(bytes, 0, count);
			if (!allowEof && (read == 0 || read < count))
			{
				throw new EndOfStreamException();
			}
		}

		try
		{
			// Only the exact lowercase name "big5" takes the filtering path. For example, bytes A4
			// 00 40 become A4 40 before decoding, so the result has no NUL characters.
			if (!"big5".equals(encoding))
			{
				return new String(bytes, encoding);
			}

			// Big5: drop zero bytes before decoding
			byte[] badCharFiltered = new byte[count];
			int n = 0;
			for (byte b : bytes)
			{
				if (b != 0)
				{
					badCharFiltered[n++] = b;
				}
			}
			byte[] tmp = new byte[n];
			System.arraycopy(badCharFiltered, 0, tmp, 0, tmp.length);

			return new String(tmp, encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	public DateTime readMacDate()
	{
		return readMacDate(false);
	}

	/**
	 * Reads a signed 64-bit count of seconds and adds it to 1904-01-01. cloneTo copies the sum
	 * back into type only when addSeconds succeeds, so with allowInvalid true an out-of-range
	 * value returns 1904-01-01 unchanged instead of throwing.
	 */
	public DateTime readMacDate(boolean allowInvalid)
	{
		final long macTime = readInt64();
		final DateTime type = new DateTime(1904, 1, 1);
		try
		{
			type.addSeconds((double) macTime).cloneTo(type);
		}
		catch (ArgumentOutOfRangeException e)
		{
			if (!allowInvalid)
			{
				throw e;
			}

		}
		return type;
	}

	/**
	 * Read 16.16 fixed-point number
	 */
	public float readFixed()
	{
		float f = 0;
		// Java evaluates operands left to right, so the signed high word is read before the
		// unsigned low word. The words 0001 8000 give 1 + 32768 / 65536 = 1.5, and FFFF 8000 give
		// -1 + 0.5 = -0.5.
		return readInt16() + (readUInt16() & 0x0000FFFF) / 65536.0F;
	}

	/**
	 * Read unsigned short
	 */
	public int readUShort()
	{
		return readUInt16();
	}

	/**
	 * Read short
	 */
	public short readShort()
	{
		return readInt16();
	}

	/**
	 * Read signed 8-bit integer
	 */
	public byte readSByte()
	{
		final byte p = readByteChecked();
		// Maps the unsigned byte into -128..127: 0xC8 is 200 and becomes 200 - 256 = -56. The
		// final cast to byte keeps the same bit pattern, so the result matches the raw byte.
		return (byte) ((p & 0xFF) < 127 ? p & 0xFF : (p & 0xFF) - 256);
	}

	/**
	 * Read signed 2.14 fixed-point number
	 */
	public double readF2Dot14()
	{
		final short n = readInt16();
		// The arithmetic shift keeps the sign, so the integer part is -2..1, and the low 14 bits
		// add a fraction in steps of 1/16384. For example, 0x7000 gives 1 + 12288 / 16384 = 1.75,
		// and 0xE000 (-8192) gives -1 + 8192 / 16384 = -0.5.
		return (double) (n >> 14) + (double) (n & 0x3FFF) / (double) 0x4000;
	}

	/**
	 * Read 26.6 fixed-point number
	 */
	public double readF26Dot6()
	{
		// The 32 bits are taken as a signed int before dividing by 64, so 0x00000140 gives 5.0 and
		// 0xFFFFFFC0 gives -1.0.
		return readUInt32AsInt() / 64.0;
	}

	/**
	 * Read signed short [Int16]
	 */
	public short readInt16()
	{
		// Casting the unsigned 0..65535 value to short reinterprets its top bit as the sign, so
		// 0xFFFE becomes -2.
		return (short) ((readUInt16() & 0xFFFF) & 0xFFFF);
	}

	/**
	 * Read unsigned 32-bit integer truncated to int
	 */
	public int readUInt32AsInt()
	{
		// Keeps the low 32 bits as a signed int, so 0xFFFFFFFF comes back as -1.
		return (int) (readUInt32() & 0xffffffffL & 0xffffffffL);
	}

	/**
	 * Read signed long [Int64]
	 */
	public long readInt64()
	{
		final byte[] buffer = new byte[8];
		final int numRead = this.stream.read(buffer, 0, 8);
		if (numRead == 0 || numRead < 8)
		{
			throw new EndOfStreamException();
		}
		// The shifted bytes never overlap, so the sum equals a bitwise OR, and byte 0 shifted by
		// 56 supplies the sign of the result.
		return ((long) (buffer[0] & 0xFF) << 56) + ((long) (buffer[1] & 0xFF) << 48)
				+ ((long) (buffer[2] & 0xFF) << 40) + ((long) (buffer[3] & 0xFF) << 32)
				+ ((long) (buffer[4] & 0xFF) << 24) + ((long) (buffer[5] & 0xFF) << 16)
				+ ((long) (buffer[6] & 0xFF) << 8) + ((long) (buffer[7] & 0xFF) << 0);
	}

	/**
	 * Read byte throwing EndOfStreamException if there are no more bytes to read
	 */
	public byte readByteChecked()
	{
		final int b = this.stream.readByte();
		if (b < 0)
		{
			throw new EndOfStreamException();
		}

		return (byte) b;
	}

	/**
	 * Read unsigned 16-bit integer [UInt16]
	 */
	public int readUInt16()
	{
		final byte[] buffer = new byte[2];
		final int numRead = this.stream.read(buffer, 0, 2);
		if (numRead == 0 || numRead < 2)
		{
			throw new EndOfStreamException();
		}
		// Big-endian: bytes 12 34 give 0x1234. The result is 0..65535 and is never negative.
		return (buffer[0] & 0xFF) << 8 | (buffer[1] & 0xFF);
	}

	/**
	 * Read unsigned 32-bit integer [UInt32]
	 */
	public long readUInt32()
	{
		final byte[] buffer = new byte[4];
		final int numRead = this.stream.read(buffer, 0, 4);
		if (numRead == 0 || numRead < 4)
		{
			throw new EndOfStreamException();
		}
		// The shifts are done in int, where byte 0 shifted by 24 can be negative. Because + binds
		// tighter than &, the whole sum is widened to long and then masked, so bytes FF 00 00 01
		// give 4278190081 and not a negative value.
		return ((buffer[0] & 0xFF) << 24) + ((buffer[1] & 0xFF) << 16)
				+ ((buffer[2] & 0xFF) << 8) + ((buffer[3] & 0xFF) << 0) & 0xffffffffL;
	}

	@Override
	public void dispose()
	{
		// A stream the DataStream does not own stays open for its owner, and nothing else is
		// released either way.
		if (this.source.isStreamOwner())
		{
			this.stream.close();
		}
	}

	public TableDirectory readHeaderRecord()
	{
		// Reads 12 bytes in order: a 32-bit sfnt version, then the table count, search range,
		// entry selector and range shift as 16-bit values. The reader must already be positioned
		// at the start of the table directory.
		final long sfntVersion = this.readUInt32();
		final int num_tables = this.readUInt16();
		final int search_range = this.readUInt16();
		final int entry_selector = this.readUInt16();
		final int range_shift = this.readUInt16();
		return new TableDirectory(sfntVersion, num_tables, search_range, entry_selector, range_shift);
	}

}
