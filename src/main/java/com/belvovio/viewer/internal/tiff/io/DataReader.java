package com.belvovio.viewer.internal.tiff.io;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int64Helper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.engine.core.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.color.ResilientStream;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;

/**
 * Represents a data reader
 */
public class DataReader {

    /**
     * Exactly one source is set: stream by the stream constructor, data by the buffer constructor.
     * Every method picks its mode by testing data != null.
     */
    private StreamWrapper stream;
    private byte[] data;
    /**
     * Start of the window inside data. It stays 0 in stream mode, so stream positions are already
     * absolute.
     */
    private int offset;
    /**
     * Window size in bytes. Offsets passed to the read methods are relative to the window start
     * and are checked against this value.
     */
    private final long length;
    /**
     * Only affects the negative byte-count case of the typed read methods. When false, those
     * methods return null instead of throwing.
     */
    private boolean strict = true;

    /**
     * Initializes new instance of data reader.
     *
     * @param data        The buffer.
     * @param startIndex The start index.
     * @param dataLength  Length of the data.
     */
    public DataReader(byte[] data, int startIndex, int dataLength)
    {
        if (data == null)
            throw new ArgumentNullException2("data");
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "The start index should be positive number.");
        // An empty window may start at data.length. For example, a 10-byte array with startIndex
        // 10 and dataLength 0 is accepted.
        if (startIndex >= data.length && dataLength > 0)
            throw new ArgumentOutOfRangeException2("startIndex", "The start index should be less than the byte array data length.");
        if (dataLength < 0)
            throw new ArgumentOutOfRangeException2("dataLength", "The data length should be positive number.");
        if (startIndex + dataLength > data.length)
            throw new ArgumentOutOfRangeException2("dataLength", "The data length is out of byte array bounds.");
        this.data = data;
        this.offset = startIndex;
        this.length = dataLength;
    }


    public DataReader(StreamWrapper stream)
    {
        this.stream = stream;
        // The length is captured once, so the bounds checks use the size the stream had at
        // construction.
        this.length = stream.getLength();
    }

    /**
     * Gets the length of this data reader.
     *
     * @return The length.
     */

    public final long getLength()
    {
        return length;
    }

    /**
     * Sets the strict variable. If true, the data reader throws an exception
     * when a negative total byte count is requested.
     *
     * @param strict The strict variable.
     */

    public final void setStrict(boolean strict)
    {
        this.strict = strict;
    }

    /**
     * Reads bytes into array.
     *
     * @param array       The array.
     * @param offset      The offset to write to.
     * @param position    The position.
     * @param count       The number of bytes to read.
     * @return A number of bytes read.
     */

    public final long readInto(byte[] array, int offset, long position, long count)
    {
        // sanitizing input arguments
        if (array == null)
            throw new ArgumentNullException2("array");
        if (count + offset > SystemArray.wrapVector(array).getLongLength())
            throw new ArgumentOutOfRangeException2("count", "The number of bytes to retrieve exceeds the array bounds.");
        if (position < 0)
            throw new ArgumentOutOfRangeException2("position", "Incorrect position specified. Must be positive number.");
        // calculating absolute byte offset and number of bytes to read
        long actualStartOffset = position + this.offset;
        // A read past the end is shortened rather than rejected. With length 100, position 90 and
        // count 20, excess is 10 and 10 bytes are copied; with position 120 and count 5, nothing
        // is copied. The rest of array is left untouched.
        long excess = position + count - length;
        long actualReadBytesCount = DoubleMath.max(0L, count - DoubleMath.max(0L, excess));
        if (data != null)
        {
            // Locks the buffer so this copy is serialised with other code holding the same array's
            // monitor.
            synchronized (data)
            {
                if (actualReadBytesCount > 0)
                {
                    System.arraycopy(data, (int) actualStartOffset, array, offset, (int) actualReadBytesCount);
                }
            }
        }
        else
        {
            // The seek, the read and the position restore must run as one unit under the stream's
            // lock. Otherwise another reader sharing the stream could move its position in
            // between.
            synchronized (stream.getValue())
            {
                final long p = stream.getPosition();
                stream.seekFrom(position, 0);
                long l = stream.readInto(array, offset, (int) actualReadBytesCount);
                // Unlike the clamping above, a short read from the stream is an error here.
                if (l != actualReadBytesCount)
                {
                    throw new ArgumentOutOfRangeException2("count",
                            StringUtils.concat(new String[]{"Cannot read ", Int64Helper.toDefaultString(actualReadBytesCount), " bytes from stream."}));
                }
                // Restores the position seen before the read, so readInto does not disturb
                // sequential use of the stream.
                stream.seek(p);
            }
        }

        // This is less than count when the request ran past the end of the window.
        return actualReadBytesCount;
    }

    /**
     * Reads the data block (bytes) at the specified offset.
     *
     * @param offset    The offset in stream.
     * @param count     The number of bytes to read.
     * @return The data block.
     */

    public final byte[] readBytes(long offset, long count)
    {
        if (offset < 0)
            throw new ArgumentOutOfRangeException2("offset", "Incorrect position specified. Must be positive number.");
        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "The number of bytes to read should be positive number.");
        // The limit is the remaining window, clamped to 0 so an offset past the end allows only
        // count 0. The int limit comes from Java array sizes. For example, length 100 and offset
        // 96 allow at most 4 bytes.
        if (count > DoubleMath.max(0L, length - offset) || count > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException2("count", "The number of bytes to read exceeds the data length.");
        // count 0 yields an empty array, which the typed readers turn into empty results.
        byte[] buffer = new byte[(int) count];
        readInto(buffer, 0, offset, count);
        return buffer;
    }

    /**
     * Reads the data block (double precision floats) at the specified offset.
     *
     * @param offset The offset.
     * @param count  The number of doubles to read.
     * @return The data block.
     */

    public final double[] readDoubles(long offset, long count)
    {
        double[] values = null;
        // count * 8 goes negative for a negative count or when the long multiplication overflows.
        // That is the case strict controls.
        long bytesCount = count * 8;

        // Non-strict callers get null for such a count. Every typed reader below follows the same
        // pattern with its own element width.
        if (bytesCount < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException2("count",
                        StringUtils.concat(new String[]{"Total bytes count is negative. ", Int64Helper.toDefaultString(count), "x8=", Int64Helper.toDefaultString(bytesCount)}));
        }
        else
        {
            byte[] array = readBytes(offset, bytesCount);

            if (array != null)
                values = toDoubles(array);
        }

        return values;
    }

    /**
     * Reads the data block (floats) at the specified offset.
     *
     * @param offset The offset.
     * @param count  The number of floats to read.
     * @return The data block.
     */

    public final float[] readFloats(long offset, long count)
    {
        float[] values = null;
        long bytesCount = count * 4;

        if (bytesCount < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException2("count",
                        StringUtils.concat(new String[]{"Total bytes count is negative. ", Int64Helper.toDefaultString(count), "x4=", Int64Helper.toDefaultString(bytesCount)}));
        }
        else
        {
            byte[] array = readBytes(offset, bytesCount);

            if (array != null)
                values = toFloats(array);
        }

        return values;
    }

    /**
     * Reads the data block (rationals) at the specified offset.
     *
     * @param offset The offset.
     * @param count  The number of rationals to read.
     * @return The data block.
     */

    public final Rational[] readRationals(long offset, long count)
    {
        Rational[] values = null;
        // Each rational is two unsigned 32-bit values, numerator then denominator, so 8 bytes per
        // entry. For example, 3 rationals read 24 bytes into 6 longs.
        long bytesCount = count * 8;
        long[] tmpLongs;

        if (bytesCount < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException2("count",
                        StringUtils.concat(new String[]{"Total bytes count is negative. ", Int64Helper.toDefaultString(count), "x8=", Int64Helper.toDefaultString(bytesCount)}));
        }
        else
        {
            byte[] array = readBytes(offset, bytesCount);

            if (array != null)
            {
                tmpLongs = toLongs(array);
                // tmpLongs holds 2 * count values, so index i * 2 + 1 stays in range.
                values = new Rational[(int)count];

                for (int i = 0; i < count; i++)
                {
                    values[i] = new Rational(tmpLongs[i * 2], tmpLongs[i * 2 + 1]);
                }
            }
        }

        return values;
    }

    /**
     * Reads the data block (signed rationals) at the specified offset.
     *
     * @param offset The offset.
     * @param count  The number of signed rationals to read.
     * @return The data block.
     */

    public final Rational2[] readSignedRationals(long offset, long count)
    {
        Rational2[] values = null;
        // Signed rationals use two signed 32-bit ints per entry, so they are read with toInts
        // rather than toLongs.
        long bytesCount = count * 8;
        int[] tmpLongs;

        if (bytesCount < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException2("count",
                        StringUtils.concat(new String[]{"Total bytes count is negative. ", Int64Helper.toDefaultString(count), "x8=", Int64Helper.toDefaultString(bytesCount)}));
        }
        else
        {
            byte[] array = readBytes(offset, bytesCount);

            if (array != null)
            {
                tmpLongs = toInts(array);
                values = new Rational2[(int)count];

                for (int i = 0; i < count; i++) {
                    values[i] = new Rational2(tmpLongs[i * 2], tmpLongs[i * 2 + 1]);
                }
            }
        }

        return values;
    }

    /**
     * Reads the data block (bytes) at the specified offset and copies it into a new array.
     *
     * @param offset The offset.
     * @param count  The number of bytes to read.
     * @return The data block.
     */
    public final byte[] readLargeBytes(long offset, long count)
    {
        byte[] largeArray = null;
        byte[] array = readBytes(offset, count);

        if (array != null)
        {
            largeArray = new byte[(int)count];
            if (count <= Integer.MAX_VALUE)
            {
                ArrayCopy.copyBytes(array, 0, largeArray, 0, (int)count);
            }
            else
            {
                ArrayCopy.copyBytes(array, 0, largeArray, 0, Integer.MAX_VALUE);
                long rest = count - Integer.MAX_VALUE;
                long i = Integer.MAX_VALUE;
                for (long n = 0; (n & 0xFFFFFFFFL) < rest; n++)
                {
                    largeArray[(int)i] = array[(int)i];
                    i++;
                }
            }
        }

        return largeArray;
    }

    /**
     * Reads the data block (ints) at the specified offset.
     *
     * @param offset The offset.
     * @param count  The number of ints to read.
     * @return The data block.
     */

    public final int[] readInts(long offset, long count)
    {
        int[] values = null;
        long bytesCount = count * 4;

        if (bytesCount < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException2("count",
                        StringUtils.concat(new String[]{"Total bytes count is negative. ", Int64Helper.toDefaultString(count), "x4=", Int64Helper.toDefaultString(bytesCount)}));
        }
        else
        {
            byte[] array = readBytes(offset, bytesCount);

            if (array != null)
                values = toInts(array);
        }

        return values;
    }

    /**
     * Reads the data block (shorts) at the specified offset.
     *
     * @param offset The offset.
     * @param count  The number of shorts to read.
     * @return The data block.
     */

    public final short[] readShorts(long offset, long count)
    {
        short[] values = null;
        long bytesCount = count * 2;

        if (bytesCount < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException2("count",
                        StringUtils.concat(new String[]{"Total bytes count is negative. ", Int64Helper.toDefaultString(count), "x2=", Int64Helper.toDefaultString(bytesCount)}));
        }
        else
        {
            byte[] array = readBytes(offset, bytesCount);

            if (array != null)
                values = toShorts(array);
        }

        return values;
    }

    /**
     * Reads the data point (unsigned 32-bit value) at the specified offset.
     *
     * @param offset The offset.
     * @return The data point.
     */

    public final long readLong(long offset)
    {
        long[] array = readLongs(offset, 1);

        // Reads one unsigned 32-bit value from 4 bytes. An offset outside the window throws from
        // readBytes rather than returning 0.
        return array == null || array.length != 1 ? 0 : array[0];
    }

    /**
     * Reads the data block (longs) at the specified offset.
     *
     * @param offset The offset.
     * @param count  The number of longs to read.
     * @return The data block.
     */

    public final long[] readLongs(long offset, long count)
    {
        long[] values = null;
        // Each value is 4 bytes widened to an unsigned long, not an 8-byte value, so count 2 reads
        // 8 bytes.
        long bytesCount = count * 4;

        if (bytesCount < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException2("count",
                        StringUtils.concat(new String[]{"Total bytes count is negative. ", Int64Helper.toDefaultString(count), "x4=", Int64Helper.toDefaultString(bytesCount)}));
        }
        else
        {
            byte[] array = readBytes(offset, bytesCount);

            if (array != null)
                values = toLongs(array);
        }

        return values;
    }

    /**
     * Reads the data point (ushort) at the specified offset.
     *
     * @param offset The offset.
     * @return The data point.
     */

    public final int readUnsignedShort(long offset)
    {
        // Reads 2 bytes, so the result lies in 0 to 65535.
        int[] array = readUnsignedShorts(offset, 1);

        return array == null || array.length != 1 ? 0 : array[0];
    }

    /**
     * Reads the data block (unsigned shorts) at the specified offset.
     *
     * @param offset The offset.
     * @param count  The number of integers to read.
     * @return The data block.
     */

    public final int[] readUnsignedShorts(long offset, long count)
    {
        int[] values = null;
        long bytesCount = count * 2;

        if (bytesCount < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException2("count",
                        StringUtils.concat(new String[]{"Total bytes count is negative. ", Int64Helper.toDefaultString(count), "x2=", Int64Helper.toDefaultString(bytesCount)}));
        }
        else
        {
            byte[] array = readBytes(offset, bytesCount);

            if (array != null)
                values = toUnsignedShorts(array);
        }

        return values;
    }

    /**
     * Creates a sub stream with offset.
     * @param offset The offset.
     * @return The new sub stream.
     */

    public final StreamWrapper createSubStream(long offset)
    {
        // Locks the sync root of the base stream so the seek below is not interleaved with other
        // users. With a buffer source there is no stream, and null is passed.
        synchronized (ResilientStream.syncRootOf(stream == null ? null : stream.getBaseStream()))
        {
            if (data != null)
            {
                // Covers this reader's window from offset to its end. For example, length 100 and
                // offset 30 give a 70-byte stream built over this.data.
                int len = (int) (length - offset);
                ByteArrayStream stream2 = new ByteArrayStream(this.data, this.offset + (int)offset, len);

                return new StreamWrapper(stream2, true);
            }
            else
            {
                // Seeks the shared base stream and wraps that same stream, so the result and this
                // reader's stream share one position.
                stream.seekFrom(offset, 0);
                Stream2 subStream = stream.getBaseStream();

                return new StreamWrapper(subStream);
            }
        }
    }

    /**
     * Converts the byte array to double precision float array.
     *
     * @param array The byte array.
     * @return The double array.
     */

    protected double[] toDoubles(byte[] array)
    {
        // The read methods are final and route through these conversions, so overriding them is
        // the only place where byte order changes.
        double[] values = new double[array.length / 8];
        ArrayCopy.copyBytesToDoubles(array, 0, values, 0, array.length);

        return values;
    }

    protected float[] toFloats(byte[] array)
    {
        float[] values = new float[array.length / 4];
        ArrayCopy.copyBytesToSingles(array, 0, values, 0, array.length);

        return values;
    }

    protected int[] toInts(byte[] array)
    {
        int[] values = new int[array.length / 4];
        ArrayCopy.copyBytesToInts(array, 0, values, 0, array.length);

        return values;
    }

    protected short[] toShorts(byte[] array)
    {
        short[] values = new short[array.length / 2];
        ArrayCopy.copyBytesToShorts(array, 0, values, 0, array.length);

        return values;
    }

    /**
     * Converts the byte array to long array (each long value is 32-bit unsigned value).
     *
     * @param array The bytes.
     * @return The long array.
     */
    protected long[] toLongs(byte[] array)
    {
        long[] values = new long[array.length / 4];
        for (int i = 0; i < values.length; i++) {
            // Each entry spans the 4 bytes at i * 4, regardless of the 8-byte size of a Java long.
            values[i] = ByteArrayConverter.readUInt32(array, (i * 4));
        }

        return values;
    }

    /**
     * Converts the byte array to an array of unsigned 16-bit values.
     *
     * @param array The bytes.
     * @return The int array.
     */
    protected int[] toUnsignedShorts(byte[] array)
    {
        int[] values = new int[array.length / 2];
        for (int i = 0; i < array.length / 2; i++) {
            values[i] = ByteArrayConverter.readUInt16(array, (i * 2));
        }

        return values;
    }
}
