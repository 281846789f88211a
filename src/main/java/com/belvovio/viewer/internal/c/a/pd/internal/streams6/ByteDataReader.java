/*
 * Reads raw bytes and fixed-size numeric values at absolute positions from either a slice of a
 * byte array or an OffsetStream. Each typed reader multiplies its element count by the element
 * size and fetches that many bytes through readBytes and readInto. It then passes them to a
 * protected converter that delegates to DrawingSettings.instance. readInto clamps requests that
 * run past the end, so in array mode the unread tail is left zero instead of raising an error.
 * Stream reads lock the stream's sync root and put its position back after a successful read, so
 * other users of that stream keep their cursor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.EmptyArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RefCountedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.SRational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Positions given to every reader are relative to the start of the slice, not to the start of the
 * backing array or stream base.
 */
public class ByteDataReader
{
    /**
     * Null in stream mode; in array mode this is the caller's whole array, read only within offset
     * to offset + length.
     */
    private final byte[] data;
    private final long length;
    private OffsetStream stream;
    /**
     * Index in data that position 0 maps to; it stays 0 in stream mode.
     */
    private int offset;
    /**
     * Only decides whether a negative byte total throws; when false, the typed array readers
     * return null instead. A total is negative when count is negative or when count times the
     * element size wraps.
     */
    private boolean strict = true;

    private static final String negativeCountMessage = "Total bytes count is negative. ";

    private static final String countLabel = "count";

    public ByteDataReader(byte[] data)
    {
        // A null array gives length 0 here, so the delegated constructor reports the
        // ArgumentNullException instead of this expression failing.
        this(data, 0, (data != null) ? data.length : 0);
    }

    public ByteDataReader(byte[] data, int offset)
    {
        // The slice runs to the end of the array, e.g. a 10-byte array from offset 3 gives length
        // 7.
        this(data, offset, (data != null) ? data.length - offset : 0);
    }

    public ByteDataReader(byte[] data, int offset, int length)
    {
        if (data == null) throw new ArgumentNullException("data");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("startIndex", "The start index should be positive number.");
        // An offset at or past the end is accepted only for an empty slice, e.g. offset 4 with
        // length 0 on a 4-byte array.
        if (offset >= data.length && length > 0)
            throw new ArgumentOutOfRangeException("startIndex", "The start index should be less than the byte array data length.");
        if (length < 0)
            throw new ArgumentOutOfRangeException("dataLength", "The data length should be positive number.");
        // Rejects slices that end past the array, e.g. offset 3 with length 8 on a 10-byte array.
        if (offset + length > data.length)
            throw new ArgumentOutOfRangeException("dataLength", "The data length is out of byte array bounds.");

        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public ByteDataReader(OffsetStream stream)
    {
        this.stream = stream;
        this.data = null;
        // The length is taken once here, so a stream that grows later is not seen by any reader.
        this.length = stream.getLength();
    }

    public long getLength()
    {
        return this.length;
    }

    public boolean isStrict()
    {
        return this.strict;
    }

    public void setStrict(boolean value)
    {
        this.strict = value;
    }

    /**
     * Copies up to count bytes from position into buffer at offset and returns how many were
     * copied. The bounds check uses the requested count, so the buffer must hold the full request
     * even when fewer bytes exist.
     */
    public long readInto(byte[] buffer, int offset, long position, long count)
    {
        if (buffer == null)
            throw new ArgumentNullException("array");
        if (count + offset > buffer.length)
            throw new ArgumentOutOfRangeException("count", "The number of bytes to retrieve exceeds the array bounds.");
        if (position < 0)
            throw new ArgumentOutOfRangeException("position", "Incorrect position specified. Must be positive number.");

        long dataPosition = position + this.offset;
        // Drops whatever part of the request lies past length, e.g. length 10, position 8, count 4
        // copies 2 bytes. Position 12, count 4 gives 4 - 6 = -2, which is raised to 0.
        long fixedCount = MathHelper.max(0L, count - MathHelper.max(0L, position + count - length));

        if (data != null)
        {
            if (fixedCount > 0)
            {
                // The int casts stay in range because fixedCount never exceeds count, which the
                // first check bounded by buffer.length.
                System.arraycopy(data, (int)dataPosition, buffer, offset, (int)fixedCount);
            }
        }
        else
        {
            // Holding the sync root keeps the seek, read and restore together, so no other reader
            // can move the shared cursor between them.
            synchronized (this.stream.getSyncRoot())
            {
                long oldPosition = this.stream.getPosition();
                this.stream.seek(position, 0);
                // A short read throws, so in stream mode the clamped byte range must actually be
                // readable.
                if (this.stream.read(buffer, offset, (int)fixedCount) != fixedCount)
                    throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{"Cannot read ", Int64Helper.toString(fixedCount), " bytes from stream."}));

                this.stream.setPosition(oldPosition);
            }
        }
        // readBytes ignores this count; bytes past it keep whatever the buffer already held.
        return fixedCount;
    }

    public byte[] readBytes(long position, long count)
    {
        // count is compared with the whole length, not length - position. A read near the end
        // therefore yields a zero-filled tail: with length 10, readBytes(8, 4) returns 4 bytes
        // whose last 2 are 0 in array mode.
        if (count < 0 || count > this.length || count > Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{"Cannot read ", Int64Helper.toString(count),
                " bytes from data of length ", Int64Helper.toString(this.length), "."}));

        byte[] result = new byte[(int)count];
        readInto(result, 0, position, count);
        return result;
    }

    public double readDouble(long position)
    {
        double[] result = readDoubles(position, 1);
        // Falls back to 0 when the array reader gives null or anything other than one element.
        return result != null && result.length == 1 ? result[0] : 0;
    }

    public double[] readDoubles(long position, long count)
    {
        double[] result = null;
        // A negative product covers both negative counts and counts large enough for the
        // multiplication by 8 to wrap.
        long totalBytes = count * 8L;

        if (totalBytes < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{negativeCountMessage,
                    Int64Helper.toString(count), "x8=", Int64Helper.toString(totalBytes)}));
        }
        else
        {
            // readBytes rejects totals above length or Integer.MAX_VALUE, so oversized counts
            // throw even when strict is false.
            byte[] bytes = readBytes(position, totalBytes);
            if (bytes != null)
                result = toDoubles(bytes);
        }

        return result;
    }

    public float readFloat(long position)
    {
        float[] result = readFloats(position, 1);
        return result != null && result.length == 1 ? result[0] : 0;
    }

    public float[] readFloats(long position, long count)
    {
        float[] result = null;
        long totalBytes = count * 4L;

        if (totalBytes < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{negativeCountMessage,
                    Int64Helper.toString(count), "x4=", Int64Helper.toString(totalBytes)}));
        }
        else
        {
            byte[] bytes = readBytes(position, totalBytes);
            if (bytes != null)
                result = toFloats(bytes);
        }

        return result;
    }

    public Rational readLongPair(long position)
    {
        Rational[] result = readLongPairs(position, 1);
        return result != null && result.length == 1 ? result[0] : null;
    }

    public SRational readIntPair(long position)
    {
        SRational[] result = readIntPairs(position, 1);
        return result != null && result.length == 1 ? result[0] : null;
    }

    public Rational[] readLongPairs(long position, long count)
    {
        Rational[] result = null;
        // Each pair takes 8 bytes, which toLongs turns into two longs of 4 bytes each. For
        // example, count 2 reads 16 bytes into 4 longs that form 2 Rationals.
        long totalBytes = count * 8L;

        if (totalBytes < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{negativeCountMessage,
                    Int64Helper.toString(count), "x8=", Int64Helper.toString(totalBytes)}));
        }
        else
        {
            byte[] bytes = readBytes(position, totalBytes);
            if (bytes != null)
            {
                long[] longs = toLongs(bytes);
                // The cast holds because readBytes already limited count times 8 to
                // Integer.MAX_VALUE.
                result = new Rational[(int)count];

                for (int i = 0; i < count; i++)
                    result[i] = new Rational(longs[i * 2], longs[i * 2 + 1]);
            }
        }

        return result;
    }

    public SRational[] readIntPairs(long position, long count)
    {
        SRational[] result = null;
        // Each pair is 8 bytes that toInts splits into two 4-byte ints, one numerator and one
        // denominator per SRational.
        long totalBytes = count * 8L;

        if (totalBytes < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{negativeCountMessage,
                    Int64Helper.toString(count), "x8=", Int64Helper.toString(totalBytes)}));
        }
        else
        {
            byte[] bytes = readBytes(position, totalBytes);
            if (bytes != null)
            {
                int[] ints = toInts(bytes);
                result = new SRational[(int)count];

                for (int i = 0; i < count; i++)
                    result[i] = new SRational(ints[i * 2], ints[i * 2 + 1]);
            }
        }

        return result;
    }

    public byte readByte(long position)
    {
        byte[] result = readByteArray(position, 1);
        return result != null && result.length == 1 ? result[0] : 0;
    }

    public byte[] readByteArray(long position, long count)
    {
        // Same checks and clamping as readBytes; readByte relies on this for its single-byte read.
        return readBytes(position, count);
    }

    public int readInt(long position)
    {
        int[] result = readInts(position, 1);
        return result != null && result.length == 1 ? result[0] : 0;
    }

    public int[] readInts(long position, long count)
    {
        int[] result = null;
        long totalBytes = count * 4L;

        if (totalBytes < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{negativeCountMessage,
                    Int64Helper.toString(count), "x4=", Int64Helper.toString(totalBytes)}));
        }
        else
        {
            byte[] bytes = readBytes(position, totalBytes);
            if (bytes != null)
                result = toInts(bytes);
        }

        return result;
    }

    public short readShort(long position)
    {
        short[] result = readShorts(position, 1);
        return result != null && result.length == 1 ? result[0] : 0;
    }

    public short[] readShorts(long position, long count)
    {
        short[] result = null;
        long totalBytes = count * 2L;

        if (totalBytes < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{negativeCountMessage,
                    Int64Helper.toString(count), "x2=", Int64Helper.toString(totalBytes)}));
        }
        else
        {
            byte[] bytes = readBytes(position, totalBytes);
            if (bytes != null)
                result = toShorts(bytes);
        }

        return result;
    }

    public long readLong(long position)
    {
        long[] result = readLongs(position, 1);
        return result != null && result.length == 1 ? result[0] : 0;
    }

    public long[] readLongs(long position, long count)
    {
        long[] result = null;
        // Uses 4 bytes per element to match toLongs, which turns each 4 bytes into one long, so
        // count 3 reads 12 bytes.
        long totalBytes = count * 4L;

        if (totalBytes < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{negativeCountMessage,
                    Int64Helper.toString(count), "x4=", Int64Helper.toString(totalBytes)}));
        }
        else
        {
            byte[] bytes = readBytes(position, totalBytes);
            if (bytes != null)
                result = toLongs(bytes);
        }

        return result;
    }

    public int readUnsignedShort(long position)
    {
        int[] result = readUnsignedShorts(position, 1);
        return result != null && result.length == 1 ? result[0] : 0;
    }

    public int[] readUnsignedShorts(long position, long count)
    {
        int[] result = null;
        // Two bytes per element; toUnsignedShorts returns each one widened into an int.
        long totalBytes = count * 2L;

        if (totalBytes < 0)
        {
            if (strict)
                throw new ArgumentOutOfRangeException(countLabel, StringUtils.concat(new String[]{negativeCountMessage,
                    Int64Helper.toString(count), "x2=", Int64Helper.toString(totalBytes)}));
        }
        else
        {
            byte[] bytes = readBytes(position, totalBytes);
            if (bytes != null)
                result = toUnsignedShorts(bytes);
        }

        return result;
    }

    public OffsetStream createSubStream(long offset)
    {
        OffsetStream result;

        // Locks on the sync root that RefCountedStream returns for the base stream, or for null in
        // array mode.
        synchronized (RefCountedStream.syncRootOf(this.stream != null ? this.stream.getBaseStream() : null))
        {
            if (data != null)
            {
                // The sub-array runs from offset to the end of the slice, e.g. length 10 and
                // offset 4 give 6 bytes starting at this.offset + 4.
                int subarrayLength = (int)(this.length - offset);
                MemoryStream2 memStream = new MemoryStream2(this.data, (int)this.offset + (int)offset, subarrayLength);
                result = new OffsetStream(memStream, true);
            }
            else
            {
                // Moves this reader's stream to offset and then wraps its base stream in a new
                // OffsetStream; unlike readInto, the earlier position is not restored.
                this.stream.seek(offset, 0);
                Stream2 baseStream = this.stream.getBaseStream();
                result = new OffsetStream(baseStream);
            }
        }

        return result;
    }

    public final String readString(long position, long count)
    {
        byte[] characters = readBytes(position, count);
        // Decodes with the default encoding from TextEncodingFactory, whatever bytes readBytes
        // returned, including any zero tail.
        return TextEncodingFactory.getDefault().decode(characters);
    }

    public final String readString(long position)
    {
        // Reads from position to the end of the data; a position past length makes the count
        // negative, and readBytes then throws.
        return this.readString(position, this.length - position);
    }

    protected double[] toDoubles(byte[] bytes)
    {
        // The converters delegate to the shared DrawingSettings.instance, so that object decides
        // the byte order. They are protected so subclasses can change how bytes become values.
        return DrawingSettings.instance.toDoubles(bytes);
    }

    protected float[] toFloats(byte[] bytes)
    {
        return DrawingSettings.instance.toFloats(bytes);
    }

    protected int[] toInts(byte[] bytes)
    {
        return DrawingSettings.instance.toInt32s(bytes);
    }

    protected short[] toShorts(byte[] bytes)
    {
        return DrawingSettings.instance.toInt16s(bytes);
    }

    protected long[] toLongs(byte[] bytes)
    {
        // Empty input returns the shared empty array without calling the converter.
        return (bytes.length == 0) ? EmptyArrays.LONGS : DrawingSettings.instance.toUInt32s(bytes);
    }

    protected int[] toUnsignedShorts(byte[] bytes)
    {
        return (bytes.length == 0) ? EmptyArrays.INTS : DrawingSettings.instance.toUInt16s(bytes);
    }

}
