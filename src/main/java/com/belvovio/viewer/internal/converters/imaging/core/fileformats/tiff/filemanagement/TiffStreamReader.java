package com.belvovio.viewer.internal.converters.imaging.core.fileformats.tiff.filemanagement;

import com.belvovio.viewer.internal.converters.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffSRational;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.converters.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.converters.imaging.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.converters.imaging.core.system.arrays.ByteConstants;
import com.belvovio.viewer.internal.converters.imaging.core.system.binary.ByteConverter;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Reads TIFF field values at given positions from either a window of a byte array or a
 * StreamContainer. Positions are relative to the start of the window. The array-filling readBytes
 * leaves the stream's position as it found it.
 */
public class TiffStreamReader {
	private final byte[] data;
	private int startIndex;
	private final long length;
	private StreamContainer stream;
	private boolean throwExceptions = true;

	/**
	 * Wraps the whole array, so positions map straight onto array indices.
	 */
	public TiffStreamReader(byte[] data) {
		this(data, 0, data != null ? data.length : 0);
	}

	/**
	 * Views the array from index to its end. A null array still reaches the three-argument
	 * constructor, which throws ArgumentNullException.
	 */
	public TiffStreamReader(byte[] data, int index) {
		this(data, index, data != null ? data.length - index : 0);
	}

	public TiffStreamReader(byte[] data, int startIndex, int dataLen) {

		if (data == null)
			throw new ArgumentNullException("data");
		if (startIndex < 0)
			throw new ArgumentOutOfRangeException("startIndex", "The start index should be positive number.");
		// A start index at or past the end is accepted only for an empty window, e.g. startIndex
		// 10 with dataLen 0 on a 10-byte array.
		if (startIndex >= data.length && dataLen > 0)
			throw new ArgumentOutOfRangeException("startIndex",
					"The start index should be less than the byte array data length.");
		if (dataLen < 0)
			throw new ArgumentOutOfRangeException("dataLength", "The data length should be positive number.");
		if (startIndex + dataLen > data.length)
			throw new ArgumentOutOfRangeException("dataLength", "The data length is out of byte array bounds.");

		this.data = data;
		this.startIndex = startIndex;
		this.length = dataLen;
	}

	/**
	 * Stream mode: data stays null, and every read uses that to choose the stream branch.
	 * startIndex stays 0, so positions are stream offsets. The length is captured once here, so
	 * bytes added to the stream later are never read.
	 */
	public TiffStreamReader(StreamContainer stream) {
		this.stream = stream;
		this.data = null;
		this.length = stream.getLength();
	}

	public long getLength() {
		return length;
	}

	/**
	 * Gets the 'throwExceptions' flag value.
	 * <p>
	 * If true then exceptions will be thrown in case of invalid parameters.
	 * <p>
	 * If false then exceptions will not be thrown for invalid parameters,
	 * <p>
	 * e.g. if the total bytes count is negative in read methods
	 */
	public boolean getThrowExceptions() {
		return throwExceptions;
	}

	/**
	 * When false, an out-of-range count makes the array readers return null and the single-value
	 * readers return 0 or null. The constructors and the array-filling readBytes throw regardless.
	 */
	public void setThrowExceptions(boolean value) {
		throwExceptions = value;
	}

	/**
	 * Reads a number of bytes from the specified position
	 * 
	 * @param array The array of bytes to fill with reading results.
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param arrayOffset The index in the array at which to begin writing bytes.
	 * @param count The maximum number of bytes to retrieve.
	 * @return The number of bytes actually read.
	 */
	public long readBytes(byte[] array, int arrayOffset, long position, long count) {
		if (array == null)
			throw new ArgumentNullException("array");
		if (count + arrayOffset > array.length)
			throw new ArgumentOutOfRangeException("count", "The number of bytes to retrieve exceeds the array bounds.");
		if (position < 0)
			throw new ArgumentOutOfRangeException("position", "Incorrect position specified. Must be positive number.");

		// Only the array branch uses this offset; in stream mode startIndex is 0.
		long dataPosition = position + startIndex;
		// Clamps count to the bytes left before length. Bytes past the end are not copied and keep
		// whatever array held. Example: length 100, position 90, count 20 gives 20 - 10 = 10
		// bytes; position 120, count 20 gives 0.
		long bytesRead = MathOps.max(0, count - MathOps.max(0, position + count - this.length));

		if (this.data != null) {
			if (bytesRead > 0) {
				System.arraycopy(this.data, (int) dataPosition, array, arrayOffset, (int) bytesRead);
			}
		} else {
			// Holding the stream's sync root keeps the seek, the read and the restore together
			// against other users of the same stream, including TiffStreamWriter on it.
			synchronized (stream.getSyncRoot()) {
				long lastPos = stream.getPosition();
				stream.seek(position, 0);

				// A short read throws rather than returning a partial count.
				if (stream.read(array, arrayOffset, (int) bytesRead) != bytesRead)
					throw new ArgumentOutOfRangeException("count", Strings
							.concat(new String[] { "Cannot read ", CadHandleFactory.toString(bytesRead), " bytes from stream." }));
				// Puts the position back so that reading a field does not disturb sequential
				// consumers of the stream.
				stream.setPosition(lastPos);
			}
		}

		return bytesRead;
	}

	/**
	 * Reads an array of bytes from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The length of the byte array to return.
	 * @return The byte array.
	 */
	public byte[] readBytes(long position, long count) {
		// The count is checked against the whole length, not against the bytes left after
		// position. Example: length 100, position 90, count 20 returns 20 bytes whose last 10 are
		// zero.
		if (count < 0 || count > this.length) {
			if (throwExceptions)
				throw new ArgumentOutOfRangeException("count",
						Strings.concat(new String[] { "The number of bytes to retrieve is out of stream bounds: ",
								CadHandleFactory.toString(count) }));
			// Reached only when throwExceptions is false; callers must handle null.
			return null;
		}
		byte[] result = new byte[(int) count];
		readBytes(result, 0, position, count);
		return result;
	}

	/**
	 * Reads double value from specified position in stream
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return The read value.
	 */
	public double readDouble(long position) {
		double[] value = readDoubleArray(position, 1);
		// A suppressed range error also reads as 0, so a stored zero cannot be told apart from a
		// failed read.
		return value != null && value.length == 1 ? value[0] : 0;
	}

	/**
	 * Reads an array of double values from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of doubles to return.
	 * @return The array of read values.
	 */
	public double[] readDoubleArray(long position, long count) {
		double[] result = null;
		// 8 bytes per double. A negative count gives a negative byte length and is rejected here,
		// before readBytes sees it.
		long length = count * 8;
		if (length < 0) {
			if (throwExceptions)
				throw new ArgumentOutOfRangeException("count",
						Strings.concat(new String[] { "Total bytes count is negative. ",
								CadHandleFactory.toString(count), "x8=", CadHandleFactory.toString(length) }));
			return result;
		}

		byte[] data = readBytes(position, length);
		if (data != null)
			result = processReadDataDouble(data);
		return result;
	}

	/**
	 * Reads float value from specified position in stream
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return The read value.
	 */
	public float readFloat(long position) {
		float[] value = readFloatArray(position, 1);
		return value != null && value.length == 1 ? value[0] : 0;
	}

	/**
	 * Reads an array of float values from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of floats to return.
	 * @return The array of read values.
	 */
	public float[] readFloatArray(long position, long count) {
		float[] result = null;
		long length = count * 4;
		if (length < 0) {
			if (throwExceptions)
				throw new ArgumentOutOfRangeException("count",
						Strings.concat(new String[] { "Total bytes count is negative. ",
								CadHandleFactory.toString(count), "x4=", CadHandleFactory.toString(length) }));
			return result;
		}

		byte[] data = readBytes(position, length);
		if (data != null)
			result = processReadDataFloat(data);
		return result;
	}

	/**
	 * Reads the rational value from specified position in stream
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return The read value.
	 */
	public TiffRational readRational(long position) {
		TiffRational[] value = readRationalArray(position, 1);
		// Unlike the numeric single-value readers, a failed read yields null here.
		return value != null && value.length == 1 ? value[0] : null;
	}

	/**
	 * Reads the signed rational value from specified position in stream
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return The read value.
	 */
	public TiffSRational readSRational(long position) {
		TiffSRational[] value = readSRationalArray(position, 1);
		return value != null && value.length == 1 ? value[0] : null;
	}

	/**
	 * Reads an array of rational values from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of rational values to return.
	 * @return The array of read values.
	 */
	public TiffRational[] readRationalArray(long position, long count) {
		TiffRational[] result = null;
		// Each rational takes 8 bytes: a 4-byte unsigned numerator followed by a 4-byte unsigned
		// denominator.
		long length = count * 8;
		if (length < 0) {
			if (throwExceptions)
				throw new ArgumentOutOfRangeException("count",
						Strings.concat(new String[] { "Total bytes count is negative. ",
								CadHandleFactory.toString(count), "x8=", CadHandleFactory.toString(length) }));
			return result;
		}

		byte[] data = readBytes(position, length);
		if (data != null) {
			// values holds 2 * count entries. For example, count 3 reads 24 bytes into 6 values,
			// paired as (0,1), (2,3), (4,5). A count of 0 gives an empty array, not null.
			long[] values = processReadDataULong(data);
			result = new TiffRational[(int) count];
			for (int i = 0; i < count; i++) {
				result[i] = new TiffRational(values[i * 2], values[i * 2 + 1]);
			}
		}

		return result;
	}

	/**
	 * Reads an array of signed rational values from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of rational values to return.
	 * @return The array of read values.
	 */
	public TiffSRational[] readSRationalArray(long position, long count) {
		TiffSRational[] result = null;
		long length = count * 8;
		if (length < 0) {
			if (throwExceptions)
				throw new ArgumentOutOfRangeException("count",
						Strings.concat(new String[] { "Total bytes count is negative. ",
								CadHandleFactory.toString(count), "x8=", CadHandleFactory.toString(length) }));
			return result;
		}

		byte[] data = readBytes(position, length);
		if (data != null) {
			// Same layout as readRationalArray, but both halves are decoded as signed 32-bit
			// values.
			int[] values = processReadDataLong(data);
			result = new TiffSRational[(int) count];
			for (int i = 0; i < count; i++) {
				result[i] = new TiffSRational(values[i * 2], values[i * 2 + 1]);
			}
		}

		return result;
	}

	/**
	 * Reads signed byte value from specified position in stream
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return The read value.
	 */
	public byte readSByte(long position) {
		byte[] value = readSByteArray(position, 1);
		return value != null && value.length == 1 ? value[0] : 0;
	}

	/**
	 * Reads an array of signed byte values from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of byte values to return.
	 * @return The array of read values.
	 */
	public byte[] readSByteArray(long position, long count) {
		return readBytes(position, count);
	}

	/**
	 * Reads integer value from specified position in stream
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return The read value.
	 */
	public int readSLong(long position) {
		int[] value = readSLongArray(position, 1);
		return value != null && value.length == 1 ? value[0] : 0;
	}

	/**
	 * Reads an array of signed integer values from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of integer values to return.
	 * @return The array of read values.
	 */
	public int[] readSLongArray(long position, long count) {
		int[] result = null;
		long length = count * 4;
		if (length < 0) {
			if (throwExceptions)
				throw new ArgumentOutOfRangeException("count",
						Strings.concat(new String[] { "Total bytes count is negative. ",
								CadHandleFactory.toString(count), "x4=", CadHandleFactory.toString(length) }));
			return result;
		}

		byte[] data = readBytes(position, length);
		if (data != null)
			result = processReadDataLong(data);
		return result;
	}

	/**
	 * Reads short value from specified position in stream
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return The read value.
	 */
	public short readSShort(long position) {
		short[] value = readSShortArray(position, 1);
		return value != null && value.length == 1 ? value[0] : 0;
	}

	/**
	 * Reads an array of signed short values from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of short values to return.
	 * @return The array of read values.
	 */
	public short[] readSShortArray(long position, long count) {
		short[] result = null;
		long length = count * 2;
		if (length < 0) {
			if (throwExceptions)
				throw new ArgumentOutOfRangeException("count",
						Strings.concat(new String[] { "Total bytes count is negative. ",
								CadHandleFactory.toString(count), "x2=", CadHandleFactory.toString(length) }));
			return result;
		}

		byte[] data = readBytes(position, length);
		if (data != null)
			result = processReadDataShort(data);
		return result;
	}

	/**
	 * Reads unsigned integer value from specified position in stream
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return The read value.
	 */
	public long readULong(long position) {
		long[] value = readULongArray(position, 1);
		return value != null && value.length == 1 ? value[0] : 0;
	}

	/**
	 * Reads an array of unsigned integer values from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of integer values to return.
	 * @return The array of read values.
	 */
	public long[] readULongArray(long position, long count) {
		// Unsigned 32-bit values are returned as long, so values above Integer.MAX_VALUE stay
		// positive.
		long[] result = null;
		long length = count * 4;
		if (length < 0) {
			if (throwExceptions)
				throw new ArgumentOutOfRangeException("count",
						Strings.concat(new String[] { "Total bytes count is negative. ",
								CadHandleFactory.toString(count), "x4=", CadHandleFactory.toString(length) }));
			return result;
		}

		byte[] data = readBytes(position, length);
		if (data != null)
			result = processReadDataULong(data);
		return result;
	}

	/**
	 * Reads unsigned short value from specified position in stream
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return The read value.
	 */
	public int readUShort(long position) {
		int[] value = readUShortArray(position, 1);
		return value != null && value.length == 1 ? value[0] : 0;
	}

	/**
	 * Reads an array of unsigned short values from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of short values to return.
	 * @return The array of read values.
	 */
	public int[] readUShortArray(long position, long count) {
		// Unsigned 16-bit values are returned as int, in the range 0 to 65535.
		int[] result = null;
		long length = count * 2;
		if (length < 0) {
			if (throwExceptions)
				throw new ArgumentOutOfRangeException("count",
						Strings.concat(new String[] { "Total bytes count is negative. ",
								CadHandleFactory.toString(count), "x2=", CadHandleFactory.toString(length) }));
			return result;
		}

		byte[] data = readBytes(position, length);
		if (data != null)
			result = processReadDataUShort(data);
		return result;
	}

	/**
	 * Creates the new StreamContainer instance for stored byte data.
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @return StreamContainer
	 */
	public StreamContainer toStreamContainer(long position) {
		synchronized (SharedStream.syncRootFor(stream == null ? null : stream.getOutput())) {
			StreamContainer result = null;
			if (this.data != null) {
				// Example: startIndex 10, length 100, position 30 gives a stream over array
				// indices 40 to 109, which is 70 bytes.
				int length = (int) (this.length - position);
				ByteStream temp = new ByteStream(this.data, this.startIndex + (int) position, length);
				result = new StreamContainer(temp, true);
			} else {
				// Unlike readBytes, the stream's position is not restored; it is left at position
				// for the returned container.
				stream.seek(position, 0);
				result = new StreamContainer(stream.getOutput().toInputStream());
			}
			return result;
		}
	}

	/**
	 * Reads String value from specified position
	 * 
	 * @param position The number of bytes measured from the beginning of the
	 *        stream.
	 * @param count The number of bytes to read.
	 * @return The read string.
	 */
	public final String readString(long position, long count) {
		// count is in bytes, not characters. A count running past the end includes the zero
		// padding from readBytes in the decoded text.
		byte[] data = readBytes(position, count);
		return Charsets.getDefault().getString(data);
	}

	/**
	 * Reads String value from specified position
	 * 
	 * @param position The number of bytes starting from the beginning of the
	 *        stream.
	 * @return The read string.
	 */
	public final String readString(long position) {
		// Reads to the end of the window: length 100 and position 40 read 60 bytes.
		return readString(position, this.length - position);
	}

	/**
	 * Converts loaded byte data to double values.
	 * 
	 * @param data The loaded bytes.
	 * @return Array of double values.
	 */
	protected double[] processReadDataDouble(byte[] data) {
		// All typed reads decode through these protected methods, so a subclass can change how
		// bytes are decoded in one place.
		return ByteConverter.ByteArrays.toDoubleArray(data);
	}

	/**
	 * Converts loaded byte data to float values.
	 * 
	 * @param data The loaded bytes.
	 * @return Array of float values.
	 */
	protected float[] processReadDataFloat(byte[] data) {
		return ByteConverter.ByteArrays.toFloatArray(data);
	}

	/**
	 * Converts loaded byte data to integer values.
	 * 
	 * @param data The loaded bytes.
	 * @return Array of long values.
	 */
	protected int[] processReadDataLong(byte[] data) {
		return ByteConverter.ByteArrays.toInt32Array(data);
	}

	/**
	 * Converts loaded byte data to short values.
	 * 
	 * @param data The loaded bytes.
	 * @return Array of short values.
	 */
	protected short[] processReadDataShort(byte[] data) {
		return ByteConverter.ByteArrays.toInt16Array(data);
	}

	/**
	 * Converts loaded byte data to unsigned integer values.
	 * 
	 * @param data The loaded bytes.
	 * @return Array of unsigned long values.
	 */
	protected long[] processReadDataULong(byte[] data) {
		// A zero count returns the shared empty constant without calling the converter.
		if (data.length == 0)
			return ByteConstants.EMPTY_LONGS;
		return ByteConverter.ByteArrays.toUInt32Array(data);
	}

	/**
	 * Converts loaded byte data to unsigned short values.
	 * 
	 * @param data The loaded bytes.
	 * @return Array of unsigned short values.
	 */
	protected int[] processReadDataUShort(byte[] data) {
		if (data.length == 0)
			return ByteConstants.EMPTY_INTS;
		return ByteConverter.ByteArrays.toUInt16Array(data);
	}
}
