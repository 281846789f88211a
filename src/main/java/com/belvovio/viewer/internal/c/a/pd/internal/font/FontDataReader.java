package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/// <summary>
/// Reads primitive types chunks from font program.
/// </summary>
class FontDataReader implements Disposable {
	private Stream stream;
	private FontStream font;

	public FontDataReader(FontStream font) {
		stream = font.getStream();
		this.font = font;
	}

	/// <summary>
	/// Gets a value indicating the position of the stream.
	/// </summary>
	public long getPosition() {
		return stream.getPosition();
	}

	/// <summary>
	/// Gets a value indicating the length of the stream.
	/// </summary>
	public long getLength() {
		return stream.getLength();
	}

	/// <summary>
	/// Gets a value indicating whether the reader is at the end of stream.
	/// </summary>
	public boolean isEndOfStream() {
		// True once the position reaches the length; an empty stream is at its end at position 0.
		return getPosition() > getLength() - 1;
	}

	/// <summary>
	/// Seek to the new position in stream.
	/// </summary>
	public void seek(long offset) {
		// Origin 0 makes the offset absolute from the start of the stream.
		stream.seek(offset, 0);
	}

	/// <summary>
	/// Reads one byte.
	/// </summary>
	public byte readByteChecked() {
		int byteValue = stream.readByte();
		if (byteValue == -1)
			throw new EndOfStreamException();

		return (byte) byteValue;
	}

	public byte readByteValue() {
		int byteValue = stream.readByte();
		if (byteValue == -1)
			throw new EndOfStreamException();

		return (byte) byteValue;
	}

	public byte[] readBytes(int length) {
		byte[] data = new byte[length];
		readBytes(length, data, 0);
		return data;
	}

	public void readBytes(int length, byte[] buffer, int offset) {
		int bytesRead = (int) stream.read(buffer, offset, length);
		if (bytesRead == -1)
			throw new EndOfStreamException();
	}

	/// <summary>
	/// Reads tag string with given <paramref name="length"/> (such as "cmap", "glyf"
	/// and so forth).
	/// </summary>
	public String readTag(int length) {
		byte data[] = new byte[length];
		int bytesRead = (int) stream.read(data, 0, length);
		// A short read throws, so a tag is always exactly length bytes.
		if (bytesRead == 0 || bytesRead < length)
			throw new EndOfStreamException();

		return Encoding2.getDefault().getString(data);
	}

	/// <summary>
	/// Reads string with given length in bytes in the given encoding.
	/// </summary>
	public String readString(int length, String encoding) {
		return readString(length, encoding, false);
	}

	/// <summary>
	/// Reads string with given length in bytes in the given encoding. This function
	/// lets read string less than length.
	/// </summary>
	public String readString(int length, String encoding, boolean allowShort) {
		byte[] data = new byte[length];
		if (length != 0) {
			int bytesRead = (int) stream.read(data, 0, length);
			// With allowShort, the bytes that were not read stay zero and are decoded as well.
			if (allowShort == false && (bytesRead == 0 || bytesRead < length))
				throw new EndOfStreamException();
		}

		try {
			// Null bytes are stripped only for big5; every other charset decodes the raw bytes.
			if (!"big5".equals(encoding))
				return new String(data, encoding);

			// Remove null bytes
			byte[] tempData = new byte[length];
			int i = 0;
			for (byte b : data) {
				if (b != '\0')
					tempData[i++] = b;
			}

			byte[] buf = new byte[i];
			System.arraycopy(tempData, 0, buf, 0, buf.length);
			return new String(buf, encoding);
		} catch (java.io.UnsupportedEncodingException e) {
			// An unknown charset name surfaces as a RuntimeException, which the loader wraps in
			// FontParseException.
			throw new RuntimeException(e);
		}
	}

	/// <summary>
	/// Reads date/time stored as seconds since 1904-01-01.
	/// </summary>
	public DateTime readDate() {
		return readDate(false);
	}

	/// <summary>
	/// Reads date/time stored as seconds since 1904-01-01. This function allows
	/// ignore invalid date formats and keep initial date.
	/// </summary>
	public DateTime readDate(boolean allowInvalid) {
		// The value is signed 64-bit seconds from the epoch.
		long ticks = readInt64();
		DateTime initial1904 = new DateTime(1904, 1, 1);

		try {
			// The shifted value is copied back into initial1904. If it is out of range and
			// allowInvalid is set, the unshifted epoch is returned.
			initial1904.addSeconds(ticks).copyTo(initial1904);
		} catch (ArgumentOutOfRangeException2 e) {
			if (allowInvalid == false)
				throw e;
		}

		return initial1904;
	}

	/// <summary>
	/// Read 4 bytes such as 16.16 fixed number.
	/// </summary>
	public float readFixed() {
		float fraction = 0;
		// The integer part is signed 16-bit and the fraction is unsigned 16-bit divided by 65536;
		// 0x0001 0x8000 gives 1.5.
		return readInt16() + fraction + (readUInt16() & 0xffff) / (float) 0x10000;
	}

	/// <summary>
	/// Reads 2 bytes unsigned integer.
	/// </summary>
	public int readUShort() {
		return readUInt16();
	}

	/// <summary>
	/// Reads 2 bytes signed integer.
	/// </summary>
	public short readShort() {
		return readInt16();
	}

	/// <summary>
	/// Reads 1 byte signed integer.
	/// </summary>
	public byte readSByte() {
		byte b = readUByte();
		// The result matches plain two's complement: 0xFF gives -1, and 127 wraps back to 127
		// through the byte cast.
		return (byte) ((b & 0xff) < 127 ? (b & 0xff) : ((b & 0xff) - 256));
	}

	/// <summary>
	/// Reads 2 bytes signed fixed point number 2.14 (signed fixed number with 14
	/// bit of the mantissa and two's complement representation).
	/// </summary>
	public double readF2Dot14() {
		short value = readInt16();
		// The arithmetic shift gives an integer part from -2 to 1, and the low 14 bits are the
		// fraction. 0x7000 gives 1.75 and 0xC000 gives -1.0.
		return (value >> 14) + (value & 0x3fff) / 16384.0;
	}

	/// <summary>
	/// Reads 4 bytes signed 26.6 fixed point number where 26 bit is the mantissa
	/// part.
	/// </summary>
	public double readFWord26Dot6() {
		int value = readUInt32AsInt();
		// 0x00000140 (320) gives 5.0.
		return value / 64.0;
	}

	/// <summary>
	/// Reads 2 bytes signed integer (two's complement representation).
	/// </summary>
	public short readInt16() {
		// The cast reinterprets the unsigned value, so 0xFFFF gives -1.
		return (short) (readUInt16() & 0xffff & 0xffff);
	}

	/// <summary>
	/// Reads 4 bytes integer as int (two's complement representation).
	/// </summary>
	public int readUInt32AsInt() {
		// 0xFFFFFFFF gives -1.
		return (int) (readUInt32() & 0xffffffffL & 0xffffffffL);
	}

	public long readInt64() {
		byte[] buffer = new byte[8];
		int bytesRead = (int) stream.read(buffer, 0, 8);
		if (bytesRead == 0 || bytesRead < 8)
			throw new EndOfStreamException();

		// Big-endian, most significant byte first.
		return (((long) (buffer[0] & 0xFF)) << 56) + (((long) (buffer[1] & 0xFF)) << 48)
				+ (((long) (buffer[2] & 0xFF)) << 40) + (((long) (buffer[3] & 0xFF)) << 32)
				+ (((long) (buffer[4] & 0xFF)) << 24) + (((long) (buffer[5] & 0xFF)) << 16)
				+ (((long) (buffer[6] & 0xFF)) << 8) + (((long) (buffer[7] & 0xFF)) << 0);
	}

	/// <summary>
	/// Reads one byte.
	/// </summary>
	public byte readUByte() {
		int data = stream.readByte();
		if (data < 0)
			throw new EndOfStreamException();

		return (byte) data;
	}

	/// <summary>
	/// Reads 2 bytes integer.
	/// </summary>
	public int readUInt16() {
		byte[] data = new byte[2];
		int bytesRead = (int) stream.read(data, 0, 2);
		if (bytesRead == 0 || bytesRead < 2)
			throw new EndOfStreamException();

		return ((data[0] & 0xff) << 8) + (data[1] & 0xff);
	}

	/// <summary>
	/// Reads 4 bytes integer.
	/// </summary>
	public long readUInt32() {
		byte[] data = new byte[4];
		int bytesRead = (int) stream.read(data, 0, 4);
		if (bytesRead == 0 || bytesRead < 4)
			throw new EndOfStreamException();

		// The int sum goes negative when the top byte is 0x80 or more; the mask restores the
		// unsigned value, so 0xFFFFFFFF gives 4294967295.
		return ((((data[0] & 0xff) << 24) + ((data[1] & 0xff) << 16) + ((data[2] & 0xff) << 8)
				+ ((data[3] & 0xff) << 0)) & 0xFFFFFFFFL);
	}

	/// <summary>
	/// Closes the stream if the font stream requires it.
	/// </summary>
	public void dispose() {
		if (font.shouldCloseStream())
			stream.close();
	}

	/**
	 * Reads 12 bytes: a 4-byte checksum followed by four unsigned 16-bit fields. The loader uses
	 * the index field as the table count.
	 */
	public TableRecord readTableRecord() {
		long checkSum = readUInt32();
		int offset = readUInt16();
		int index = readUInt16();
		int length = readUInt16();
		int numberOfHMetrics = readUInt16();
		return new TableRecord(checkSum, offset, index, length, numberOfHMetrics);
	}
}
