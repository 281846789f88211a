/*
 * Reads typed values at positions relative to the start of either a window of a byte array or an
 * OffsetStream, and serves as the base that byte-order subclasses specialize. Each typed read
 * multiplies the count by the element width, rejects a negative byte size, and fetches the bytes
 * through readBytes, which clamps the request to the remaining length. The bytes then go to a
 * protected processReadData hook; the hooks here decode little-endian and subclasses override
 * them. Single-value reads call the array form with count 1 and fall back to 0 or null. Stream
 * reads lock the stream's sync root, seek, read and put the old position back.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.byteorder;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.tiff.image.IntRational;
import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.media.imaging.internal.bytes.arrays.LittleEndianArrayConverter;
import com.belvovio.viewer.internal.core.media.imaging.internal.bytes.conversion.ScalarConverter;
import com.belvovio.viewer.internal.core.media.imaging.internal.common.AdaptiveResampler;
import com.belvovio.viewer.internal.core.media.imaging.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.core.media.imaging.internal.resampling.SyncStream;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.media.imaging.internal.resources2.XPathNode;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/// <summary>
/// Represents a low-level binary data reader.
/// </summary>
public class DataReader extends AdaptiveResampler {
    /**
     * Parameter name and message prefix shared by every negative-size exception below.
     */
    private static final String countLabel = "count";
    private static final String negativeCountMessage = "Total bytes count is negative. ";
    /**
     * Null when the reader wraps a byte array; readBytes then copies from data instead of seeking.
     */
    private OffsetStream stream;
    /**
     * Bytes the reader may read: the window length in array mode, or the stream length taken once
     * at construction, so later growth of the stream is not seen.
     */
    private final long length;
    private final byte[] data;
    /**
     * Start of the window inside data; it is added to positions only in array mode and stays 0 for
     * streams.
     */
    private int offset;

    /**
     * Checked only when a typed read computes a negative byte size: true throws, false makes that
     * read return null, which the single-value readers map to 0 or null.
     */
    private boolean throwExceptions = true;

    public long getLength() {
        return this.length;
    }

    public boolean getThrowExceptions() {
        return throwExceptions;
    }

    public void setThrowExceptions(boolean throwExceptions) {
        this.throwExceptions = throwExceptions;
    }

    public DataReader(byte[] data) {
        // A null array yields length 0 here, but the main constructor then throws
        // ArgumentNullException before any bounds check.
        this(data, 0, data != null ? data.length : 0);
    }

    public DataReader(byte[] data, int startIndex) {
        // The window runs to the array end, e.g. 10 bytes from index 4 give length 6; a start past
        // the end makes the length negative, and the main constructor rejects it as dataLength.
        this(data, startIndex, data != null ? data.length - startIndex : 0);
    }

    public DataReader(byte[] data, int startIndex, int dataLength) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "The start index should be positive number.");
        }

        // A start equal to the array length is allowed only for an empty window, so a 5-byte array
        // with start 5 and length 0 is valid.
        if (startIndex >= data.length && dataLength > 0) {
            throw new ArgumentOutOfRangeException("startIndex", "The start index should be less than the byte array data length.");
        }

        if (dataLength < 0) {
            throw new ArgumentOutOfRangeException("dataLength", "The data length should be positive number.");
        }

        // Guarantees the window ends inside the array, e.g. start 8 and length 4 on 10 bytes is
        // refused.
        if (startIndex + dataLength > data.length) {
            throw new ArgumentOutOfRangeException("dataLength", "The data length is out of byte array bounds.");
        }

        this.data = data;
        this.offset = startIndex;
        this.length = dataLength;
    }

    public DataReader(OffsetStream stream) {
        this.stream = stream;
        this.data = null;
        // Offset stays 0 for streams, so positions are taken as positions in the stream itself.
        this.length = stream.getLength();
    }

    /**
     * Copies up to count bytes starting at position into destinationBuffer and returns how many
     * were copied, which is less than count near the end of the data and 0 at or past it.
     */
    public long readBytes(byte[] destinationBuffer, int bufferOffset, long position, long count) {
        if (destinationBuffer == null) {
            throw new ArgumentNullException("array");
        }

        // This check uses the requested count before clamping, so the buffer must fit the full
        // request even when fewer bytes are available.
        if (count + bufferOffset > destinationBuffer.length) {
            throw new ArgumentOutOfRangeException("count", "The number of bytes to retrieve exceeds the array bounds.");
        }

        if (position < 0) {
            throw new ArgumentOutOfRangeException("position", "Incorrect position specified. Must be positive number.");
        }

        long startPosition = position + offset;
        // Clamp the count to the data available after the position.
        long restCount = MathHelper.Max(0, position + count - length);
        // Example: length 10, position 8, count 4 gives restCount 2 and count 2; position 12 gives
        // restCount 6 and count 0.
        count = MathHelper.Max(0, count - restCount);
        if (data != null) {
            if (count > 0) {
                // Array mode reads from offset + position, so positions stay relative to the
                // window start.
                System.arraycopy(data, (int) startPosition, destinationBuffer, bufferOffset, (int) count);
            }
        } else {
            // Locking the sync root keeps the seek, read and position restore together when other
            // readers share the same stream.
            synchronized (stream.getSyncRoot()) {
                long oldPosition = stream.getPosition();
                if (oldPosition != position) {
                    stream.seek(position, 0);
                }

                // The stream must deliver the whole clamped count in one read; a shorter read
                // raises an exception instead of returning a partial count.
                if (stream.read(destinationBuffer, bufferOffset, (int) count) != count) {
                    throw new ArgumentOutOfRangeException(
                            "count",
                            StringHelper.concat(new String[]{
                                    "Cannot read ",
                                    XPathNode.toString(count),
                                    " bytes from stream."}));
                }

                // Restores the earlier position so reading by absolute position does not disturb
                // sequential users of the stream.
                stream.setPosition(oldPosition);
            }
        }

        return count;
    }

    public byte[] readBytes(long position, long count) {
        // The buffer is sized to what remains, so the result never extends past length: 4 bytes at
        // position 8 of 10 yield a 2-byte array, and a position at or past the end yields an empty
        // one.
        long available = Math.max(0, this.length - position);
        byte[] buffer = new byte[(int) Math.min(count, available)];
        // A negative position is not caught here; the overload then throws for it.
        this.readBytes(buffer, 0, position, buffer.length);
        return buffer;
    }

    /// <summary>
    /// Reads the double precision floating point value from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <returns>The double value.</returns>
    public double readDouble(long position) {
        double[] values = this.readDoubleArray(position, 1);
        // Falls back to 0 when the array read returns null or not exactly one value, as the
        // big-endian decoder does when fewer than 8 bytes remain.
        return values != null && values.length == 1 ? values[0] : 0;
    }

    /// <summary>
    /// Reads the double precision floating point values from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The values count.</param>
    /// <returns>The double values.</returns>
    public double[] readDoubleArray(long position, long count) {
        double[] result = null;
        // Byte size of the request; a negative count such as -3 gives -24 and takes the error
        // branch.
        long dataSize = count * 8L;
        if (dataSize < 0) {
            // With throwExceptions off, the method skips the read and returns null.
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(
                        DataReader.countLabel,
                        StringHelper.concat(new String[]{
                                DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x8=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            // The buffer may be shorter than dataSize at the end of the data, so the decoded array
            // can hold fewer than count values.
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                result = this.processReadDataDouble(buffer);
            }
        }

        return result;
    }

    /// <summary>
    /// Reads the floating point value from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <returns>The float value.</returns>
    public float readFloat(long position) {
        float[] values = this.readFloatArray(position, 1);
        return values != null && values.length == 1 ? values[0] : 0;
    }

    /// <summary>
    /// Reads the floating point values from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The values count.</param>
    /// <returns>The float values.</returns>
    public float[] readFloatArray(long position, long count) {
        float[] result = null;
        // Four bytes per float, e.g. count 3 reads 12 bytes.
        long dataSize = count * 4L;
        if (dataSize < 0) {
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(DataReader.countLabel,
                        StringHelper.concat(new String[]{DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x4=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                result = this.processReadDataFloat(buffer);
            }
        }

        return result;
    }

    /// <summary>
    /// Reads the rational number from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <returns>The rational number.</returns>
    public LongRational readLongPoint(long position) {
        LongRational[] values = this.readLongPointArray(position, 1);
        // Yields null rather than 0 when no complete rational was read.
        return values != null && values.length == 1 ? values[0] : null;
    }

    /// <summary>
    /// Reads the rational number from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <returns>The rational number.</returns>
    public IntRational readIntPoint(long position) {
        IntRational[] values = this.readIntPointArray(position, 1);
        return values != null && values.length == 1 ? values[0] : null;
    }

    /// <summary>
    /// Reads the rational numbers from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The rational numbers count.</param>
    /// <returns>The rational numbers.</returns>
    public LongRational[] readLongPointArray(long position, long count) {
        LongRational[] result = null;
        // Each rational is two 4-byte unsigned words paired in read order, hence 8 bytes per
        // count.
        long dataSize = count * 8L;
        if (dataSize < 0) {
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(DataReader.countLabel,
                        StringHelper.concat(new String[]{DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x8=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                // Decoding through processReadDataUInt makes the words follow whatever byte order
                // the subclass decodes.
                long[] values = this.processReadDataUInt(buffer);
                // Words are paired as (0,1), (2,3) and so on; count 2 reads 16 bytes, 4 words and
                // 2 rationals, and an odd word count left by truncation at the end drops the last
                // word.
                result = new LongRational[values.length / 2];
                for (int i = 0; i < result.length; i++) {
                    result[i] = new LongRational(values[i * 2], values[i * 2 + 1]);
                }
            }
        }

        return result;
    }

    /// <summary>
    /// Reads the rational numbers from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The rational numbers count.</param>
    /// <returns>The rational numbers.</returns>
    public IntRational[] readIntPointArray(long position, long count) {
        IntRational[] result = null;
        long dataSize = count * 8L;
        if (dataSize < 0) {
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(DataReader.countLabel,
                        StringHelper.concat(new String[]{DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x8=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                // Same pairing as readLongPointArray, but the words are decoded as signed ints, so
                // a word with the top bit set gives a negative part.
                int[] values = this.processReadDataInt(buffer);
                result = new IntRational[values.length / 2];
                for (int i = 0; i < result.length; i++) {
                    result[i] = new IntRational(values[i * 2], values[i * 2 + 1]);
                }
            }
        }

        return result;
    }

    /// <summary>
    /// Reads the signed byte from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <returns>The signed byte value.</returns>
    public byte readSByte(long position) {
        byte[] values = this.readSByteArray(position, 1);
        return values != null && values.length == 1 ? values[0] : 0;
    }

    /// <summary>
    /// Reads the signed byte values from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The values count.</param>
    /// <returns>The signed byte values.</returns>
    public byte[] readSByteArray(long position, long count) {
        // Plain bytes need no byte-order decoding, so this returns readBytes directly with one
        // byte per count.
        return this.readBytes(position, count);
    }

    /// <summary>
    /// Reads the signed int value from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <returns>The signed int value.</returns>
    public int readInt(long position) {
        int[] values = this.readIntArray(position, 1);
        return values != null && values.length == 1 ? values[0] : 0;
    }

    /// <summary>
    /// Reads the signed int values from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The values count.</param>
    /// <returns>The signed int values.</returns>
    public int[] readIntArray(long position, long count) {
        int[] result = null;
        // Four bytes per signed int; the hook decides the byte order.
        long dataSize = count * 4L;
        if (dataSize < 0) {
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(DataReader.countLabel,
                        StringHelper.concat(new String[]{DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x4=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                result = this.processReadDataInt(buffer);
            }
        }

        return result;
    }

    /// <summary>
    /// Reads the signed short from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <returns>The signed short value.</returns>
    public short readSShort(long position) {
        short[] values = this.readSShortArray(position, 1);
        return values != null && values.length == 1 ? values[0] : 0;
    }

    /// <summary>
    /// Reads the signed short values from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The values count.</param>
    /// <returns>The signed short values.</returns>
    public short[] readSShortArray(long position, long count) {
        short[] result = null;
        // Two bytes per short, e.g. count 5 reads 10 bytes.
        long dataSize = count * 2L;
        if (dataSize < 0) {
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(DataReader.countLabel,
                        StringHelper.concat(new String[]{DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x2=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                result = this.processReadDataShort(buffer);
            }
        }

        return result;
    }

    /// <summary>
    /// Reads the unsigned integer value from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <returns>The unsigned integer value.</returns>
    public long readUInt(long position) {
        long[] values = this.readUIntArray(position, 1);
        return values != null && values.length == 1 ? values[0] : 0;
    }

    /// <summary>
    /// Reads the unsigned integer values from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The values count.</param>
    /// <returns>The unsigned integer values.</returns>
    public long[] readUIntArray(long position, long count) {
        long[] result = null;
        // Four bytes per value, returned in a long array so values above the int range can be
        // held.
        long dataSize = count * 4L;
        if (dataSize < 0) {
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(DataReader.countLabel,
                        StringHelper.concat(new String[]{DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x4=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                result = this.processReadDataUInt(buffer);
            }
        }

        return result;
    }

    /// <summary>
    /// Reads the unsigned short value from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <returns>The unsigned short value.</returns>
    public int readUShort(long position) {
        int[] values = this.readUShortArray(position, 1);
        return values != null && values.length == 1 ? values[0] : 0;
    }

    /// <summary>
    /// Reads the unsigned short values from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The values count.</param>
    /// <returns>The unsigned short values.</returns>
    public int[] readUShortArray(long position, long count) {
        int[] result = null;
        // Two bytes per value, returned as ints so the unsigned range fits.
        long dataSize = count * 2L;
        if (dataSize < 0) {
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(
                        DataReader.countLabel,
                        StringHelper.concat(new String[]{
                                DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x2=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                result = this.processReadDataUShort(buffer);
            }
        }

        return result;
    }

    /**
     * The 64-bit readers are final, so subclasses change only the decoding hooks, not the sizing
     * and error handling.
     */
    public final long readLong(long position) {
        long[] values = this.readLongArray(position, 1);
        return values != null && values.length == 1 ? values[0] : 0;
    }

    public final long[] readLongArray(long position, long count) {
        long[] result = null;
        long dataSize = count * 8L;
        if (dataSize < 0) {
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(
                        DataReader.countLabel,
                        StringHelper.concat(new String[]{
                                DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x8=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                result = this.processReadDataLong(buffer);
            }
        }

        return result;
    }

    public final long readULong(long position) {
        long[] values = this.readULongArray(position, 1);
        return values != null && values.length == 1 ? values[0] : 0;
    }

    /**
     * Same sizing as readLongArray; the only difference is the processReadDataULong hook.
     */
    public final long[] readULongArray(long position, long count) {
        long[] result = null;
        long dataSize = count * 8L;
        if (dataSize < 0) {
            if (this.throwExceptions) {
                throw new ArgumentOutOfRangeException(DataReader.countLabel,
                        StringHelper.concat(new String[]{DataReader.negativeCountMessage,
                                XPathNode.toString(count),
                                "x8=",
                                XPathNode.toString(dataSize)}));
            }

        } else {
            byte[] buffer = this.readBytes(position, dataSize);
            if (buffer != null) {
                result = this.processReadDataULong(buffer);
            }
        }

        return result;
    }

    /// <summary>
    /// Creates a substream that starts at the given position.
    /// </summary>
    /// <param name="position">The substream start position.</param>
    /// <returns>Offset stream instance.</returns>
    public OffsetStream createSubStream(long position) {
        // Locks on the sync root of the base stream, with null passed in array mode.
        synchronized (SyncStream.getSyncRoot((this.stream == null) ? null : this.stream.getBaseStream())) {
            if (this.data != null) {
                // In array mode the substream covers the rest of the window: offset 4, length 10
                // and position 3 give a stream over array indexes 7 to 13.
                int dataLength = (int) (this.length - position);
                MemoryStream2 memory = new MemoryStream2(this.data, this.offset + (int) position, dataLength);
                return new OffsetStream(memory, true);
            } else {
                // In stream mode this moves the reader's stream to position and leaves it there,
                // unlike readBytes; the new OffsetStream wraps the same base stream.
                this.stream.seek(position, 0);
                Stream2 substream = this.stream.getBaseStream();
                return new OffsetStream(substream);
            }
        }
    }

    /// <summary>
    /// Reads a string from reader.
    /// </summary>
    /// <param name="position">The value offset.</param>
    /// <param name="count">The string bytes count.</param>
    /// <returns>The string value.</returns>
    public final String readString(long position, long count) {
        byte[] bytes = this.readBytes(position, count);
        // The string covers only the bytes actually available, so a request past the end yields a
        // shorter string.
        return Encoding2.getInstance().getString(bytes);
    }

    /**
     * Reads the first two bytes of the stream regardless of its current position; both bytes of
     * "MM" are equal, so that header gives 19789 whatever byte order ScalarConverter uses,
     * matching the value the factory tests.
     */
    public static int readByteOrder(OffsetStream tiffStream) {
        byte[] buffer = new byte[2];
        synchronized (tiffStream.getSyncRoot()) {
            tiffStream.seek(0, 0);
            tiffStream.read(buffer);
        }

        return ScalarConverter.toUInt16(buffer, 0);
    }

    public long readUIntAsLong(long imageFileDirectoryOffset) {
        // The mask keeps only the low 32 bits, so a value is reported in 0 to 4294967295 even if a
        // decoder sign-extended it.
        return readUInt(imageFileDirectoryOffset) & 4294967295L;
    }

    public long readUShortAsLong(long position) {
        // Widens the unsigned short to long; the mask keeps the low 16 bits.
        return this.readUShort(position) & 65535L;
    }

    /**
     * Same result as readUIntAsLong.
     */
    public long readUInt32(long position) {
        return readUInt(position) & 4294967295L;
    }

    /**
     * Default decoding hooks treat the buffer as little-endian; BigEndianDataReader overrides each
     * of them.
     */
    protected double[] processReadDataDouble(byte[] buffer) {
        return LittleEndianArrayConverter.toDoubleArray(buffer);
    }

    protected float[] processReadDataFloat(byte[] buffer) {
        return LittleEndianArrayConverter.toSingleArray(buffer);
    }

    protected int[] processReadDataInt(byte[] resultBuffer) {
        return LittleEndianArrayConverter.toInt32Array(resultBuffer);
    }

    protected short[] processReadDataShort(byte[] resultBuffer) {
        return LittleEndianArrayConverter.toInt16Array(resultBuffer);
    }

    protected long[] processReadDataUInt(byte[] resultBuffer) {
        // An empty buffer, e.g. from a read at or past the end, returns the shared empty array
        // without calling the converter.
        if (resultBuffer.length == 0) {
            return ColorConstants.EMPTY_LONG_ARRAY;
        }

        return LittleEndianArrayConverter.toUInt32Array(resultBuffer);
    }

    protected int[] processReadDataUShort(byte[] resultBuffer) {
        if (resultBuffer.length == 0) {
            return ColorConstants.EMPTY_INT_ARRAY;
        }

        return LittleEndianArrayConverter.toUInt16Array(resultBuffer);
    }

    protected long[] processReadDataLong(byte[] resultBuffer) {
        return LittleEndianArrayConverter.toInt64Array(resultBuffer);
    }

    /**
     * Shares the signed 64-bit conversion, so unsigned values above the long range appear
     * negative.
     */
    protected long[] processReadDataULong(byte[] resultBuffer) {
        return LittleEndianArrayConverter.toInt64Array(resultBuffer);
    }
}
