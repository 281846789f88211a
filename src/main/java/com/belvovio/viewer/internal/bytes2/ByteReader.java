package com.belvovio.viewer.internal.bytes2;

import com.belvovio.viewer.internal.common.core.sys.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.core.sys.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.raster3.SharedStream;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.tiff5.Fraction;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.Int64Helper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Represents a reader for loading various types of data from the stream or a buffer starting at a particular offset
 */
public class ByteReader
{
    /**
     * Exactly one source is set: data by the array constructor, stream by the stream constructor.
     * readInto and readSubStream choose their path by whether data is null.
     */
    private SubRangeStream stream;
    private byte[] data;
    /**
     * Start of the window inside data; it stays 0 for a stream reader, so positions are used as
     * given.
     */
    private int offset;
    /**
     * Fixed at construction. For a stream it is the length at that moment, so later growth of the
     * stream is not seen.
     */
    private final long length;
    /**
     * Governs only negative byte counts in the typed reads: strict throws, otherwise they return
     * null. readBytes checks its own count either way.
     */
    private boolean strict = true;

    /**
     * Reads the data from the specified buffer with validation of the parameters
     * 
     * @param data The data.
     * @param startIndex The start index.
     * @param dataLength The length of data to access.
     */
    public ByteReader(byte[] data, int startIndex, int dataLength)
    {
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }
        
        if (startIndex < 0)
        {
            throw new ArgumentOutOfRangeException("startIndex", "The start index should be positive number.");
        }
        
        // Lets an empty window sit at the very end: a 10-byte array with start 10 and length 0 is
        // accepted.
        if (startIndex >= data.length && dataLength > 0)
        {
            throw new ArgumentOutOfRangeException("startIndex", "The start index should be less than the byte array data length.");
        }
        
        if (dataLength < 0)
        {
            throw new ArgumentOutOfRangeException("dataLength", "The data length should be positive number.");
        }
        
        // The window must end inside the array: with 10 bytes, start 4 and length 6 passes, while
        // length 7 throws.
        if (startIndex + dataLength > data.length)
        {
            throw new ArgumentOutOfRangeException("dataLength", "The data length is out of byte array bounds.");
        }
        
        this.data = data;
        this.offset = startIndex;
        this.length = dataLength;
    }

    /**
     * Initializes a new instance of the {@link ByteReader} class using stream reference
     * as underlying data source
     * 
     * @param stream The reference to the stream.
     */
    public ByteReader(SubRangeStream stream)
    {
        this.stream = stream;
        this.length = stream.getLength();
    }

    /**
     * Gets the length of the data.
     * 
     * @return The length of data.
     */
    public final long getLength()
    {
        return this.length;
    }

    /**
     * Sets a value indicating whether this reader is strict.
     * If true, reader will check parameters and throw exceptions in case of negative number of read units requested
     *
     * @param value The value to set.
     */
    public final void setStrict(boolean value)
    {
        strict = value;
    }

    /**
     * Reads the data from the stream starting at particular position
     * 
     * @param buffer Output buffer.
     * @param bufferPosition Buffer position.
     * @param position The position.
     * @param bytesCount The number of bytes to read
     * @return Count of actually read bytes
     * @throws ArgumentNullException if the buffer is null.
     * @throws ArgumentOutOfRangeException if more data is requested than fits in the output buffer,
     *             the position is negative or the stream could not supply the requested bytes.
     */
    public final long readInto(byte[] buffer, int bufferPosition, long position, long bytesCount) 
    {
        if (buffer == null)
        {
            throw new ArgumentNullException("array");
        }
        
        // Checked against the requested count, before that count is clipped to the data length
        // below.
        if (bytesCount + bufferPosition > SystemArray.wrap(buffer).getLongLength())
        {
            throw new ArgumentOutOfRangeException("count", "The number of bytes to retrieve exceeds the array bounds.");
        }
        
        if (position < 0) 
        {
            throw new ArgumentOutOfRangeException("position", "Incorrect position specified. Must be positive number.");
        }
        
        long startIndex = position + offset;
        // Clips the read at the end of the data. With length 100, position 90 and count 20 it
        // reads 10 bytes. At position 120 it reads 0 and returns 0 instead of throwing.
        long actualBytesToRead = MathUtils.maxLong(0L, bytesCount - MathUtils.maxLong(0L, position + bytesCount - length));
        if (data != null)
        {
            // Locks on the shared array so that readers over the same buffer copy one at a time.
            synchronized (data)
            {
                if (actualBytesToRead > 0)
                {
                    System.arraycopy(data, (int) startIndex, buffer, bufferPosition, (int) actualBytesToRead);
                }
            }
        }
        else
        {
            // Seek, read and restore run under one lock, so no other user of the stream can move
            // it between them.
            synchronized (stream.getSyncRoot())
            {
            	// Saved here and put back below, so after a successful read the stream position is
            	// as other code left it.
            	long currentStreamPosition = this.stream.getPosition();
            	this.stream.seek(position, 0);
                // Any short read counts as a failure; no partial count is returned on this path.
                if (this.stream.read(buffer, bufferPosition, (int)actualBytesToRead) != actualBytesToRead)
                {
                    throw new ArgumentOutOfRangeException("count", StringUtil.concat("Cannot read ", Int64Helper.toStringInvariant(actualBytesToRead), " bytes from stream."));
                }
                
                this.stream.setPosition(currentStreamPosition);
            }
        }
        
        return actualBytesToRead;
    }
    
    /**
     * Reads the byte array from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The number of bytes to read.
     * @return The array of bytes from underlying input data
     * @throws ArgumentOutOfRangeException if the count is negative or exceeds the data length.
     */
    public final byte[] readBytes(long startIndex, long count)
    {
        // The count is checked against the whole length, not against what is left after
        // startIndex. readInto then clips, so length 100, start 90 and count 20 return 20 bytes
        // whose last 10 stay zero. The int cap follows from Java array sizes.
        if (count < 0 || count > this.length || count > Integer.MAX_VALUE)
        {
            throw new ArgumentOutOfRangeException("count", StringUtil.concat("Cannot read ", Int64Helper.toStringInvariant(count), " bytes from data of length ", Int64Helper.toStringInvariant(this.length), "."));
        }
        
        byte[] result = new byte[(int) count];
        this.readInto(result, 0, startIndex, count);
        return result;
    }

    /**
     * Reads the double array data from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The number of double values to read.
     * @return The array of double values or null if the total byte count is negative and the reader is not strict
     * @throws ArgumentOutOfRangeException if the total byte count (count * 8) is negative and the reader is strict.
     */
    public final double[] readDoubles(long startIndex, long count)
    {
        double[] result = null;
        // Negative when count is negative or so large that the product wraps; count -1 gives -8. A
        // count of 0 yields an empty array. The other typed reads follow the same rule with their
        // own element size.
        long bytesCount = count * 8;
        
        if (bytesCount < 0)
        {
            if (strict)
            {
                throw new ArgumentOutOfRangeException("count", StringUtil.concat("Total bytes count is negative. ", Int64Helper.toStringInvariant(count), "x8=", Int64Helper.toStringInvariant(bytesCount)));
            }
        }
        else
        {
            byte[] bytes = readBytes(startIndex, bytesCount);
            
            if (bytes != null)
            {
                result = decodeDoubles(bytes);
            }
        }
        
        return result;
    }

    /**
     * Reads the single-precision array data from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The number of float values to read.
     * @return The array of float values
     * @throws ArgumentOutOfRangeException if the total byte count (count * 4) is negative and the reader is strict.
     */
    public final float[] readFloats(long startIndex, long count)
    {
        float[] result = null;
        long bytesCount = count * 4;
        
        if (bytesCount < 0)
        {
            if (strict)
            {
                throw new ArgumentOutOfRangeException("count", StringUtil.concat("Total bytes count is negative. ", Int64Helper.toStringInvariant(count), "x4=", Int64Helper.toStringInvariant(bytesCount)));
            }
        }
        else
        {
            byte[] bytes = readBytes(startIndex, bytesCount);

            if (bytes != null)
            {
                result = decodeFloats(bytes);
            }
        }
        
        return result;
    }

    /**
     * Reads the fraction array from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The number of fractions to read.
     * @return The array of fractions read
     * @throws ArgumentOutOfRangeException if the total byte count (count * 8) is negative and the reader is strict.
     */
    public final LongFraction[] readPoints(long startIndex, long count)
    {
        LongFraction[] result = null;
        // Each point takes 8 bytes, two unsigned 32-bit values. For count 3 this reads 24 bytes,
        // or 6 values, paired as (0,1), (2,3) and (4,5).
        long bytesCount = count * 8;
        
        if (bytesCount < 0)
        {
            if (strict)
            {
                throw new ArgumentOutOfRangeException("count", StringUtil.concat("Total bytes count is negative. ", Int64Helper.toStringInvariant(count), "x8=", Int64Helper.toStringInvariant(bytesCount)));
            }
        }
        else
        {
            byte[] bytes = this.readBytes(startIndex, bytesCount);

            if (bytes != null)
            {
                long[] pts = this.decodeLongs(bytes);
                result = new LongFraction[(int) count];
                
                for (int i = 0; i < count; i++)
                {
                    result[i] = new LongFraction(pts[i * 2], pts[i * 2 + 1]);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Reads the fraction array from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The number of fractions to read.
     * @return The array of fractions read
     * @throws ArgumentOutOfRangeException if the total byte count (count * 8) is negative and the reader is strict.
     */
    public final Fraction[] readFractions(long startIndex, long count)
    {
        Fraction[] result = null;
        // Same layout as readPoints, but the two 4-byte halves are decoded as signed ints.
        long bytesCount = count * 8;
        
        if (bytesCount < 0)
        {
            if (strict)
            {
                throw new ArgumentOutOfRangeException("count", StringUtil.concat("Total bytes count is negative. ", Int64Helper.toStringInvariant(count), "x8=", Int64Helper.toStringInvariant(bytesCount)));
            }
        }
        else
        {
            byte[] bytes = this.readBytes(startIndex, bytesCount);

            if (bytes != null)
            {
                int[] pts = this.decodeInts(bytes);
                result = new Fraction[(int) count];
                
                for (int i = 0; i < count; i++)
                {
                    result[i] = new Fraction(pts[i * 2], pts[i * 2 + 1]);
                }
            }
        }
        
        return result;
    }

    /**
     * Reads the byte array data from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The number of bytes values to read.
     * @return The array of byte values
     */
    public final byte[] readByteArray(long startIndex, long count)
    {
        // Returns a separate array holding the bytes that readBytes produced. readBytes already
        // limits count to Integer.MAX_VALUE.
        byte[] result = null;
        byte[] bufferData = this.readBytes(startIndex, count);
        
        if (bufferData != null)
        {
            result = new byte[(int) count];
            if (count <= Integer.MAX_VALUE)
            {
                ArrayCopier.copyBytes(bufferData, 0, result, 0, (int) count);
            }
            else
            {
                ArrayCopier.copyBytes(bufferData, 0, result, 0, Integer.MAX_VALUE);
                long restData = count - Integer.MAX_VALUE;
                long i = Integer.MAX_VALUE;
                long j = 0;
                
                while ((j & 4294967295L) < restData)
                {
                    result[(int) i ] = bufferData[(int) i];
                    i++;
                    j++;
                }
            }
        }
        
        return result;
    }

    /**
     * Reads the integer array data from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The number of integer values to read.
     * @return The array of integer values
     * @throws ArgumentOutOfRangeException if the total byte count (count * 4) is negative and the reader is strict.
     */
    public final int[] readInts(long startIndex, long count)
    {
        int[] result = null;
        long bytesCount = count * 4;
       
        if (bytesCount < 0)
        {
            if (strict)
            {
                throw new ArgumentOutOfRangeException("count", StringUtil.concat("Total bytes count is negative. ", Int64Helper.toStringInvariant(count), "x4=", Int64Helper.toStringInvariant(bytesCount)));
            }
        }
        else
        {
            byte[] bytes = this.readBytes(startIndex, bytesCount);
            if (bytes != null)
            {
                result = this.decodeInts(bytes);
            }
        }
        
        return result;
    }

    /**
     * Reads the short array from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The number of short values to read.
     * @return The array of short values
     * @throws ArgumentOutOfRangeException if the total byte count (count * 2) is negative and the reader is strict.
     */
    public final short[] readShorts(long startIndex, long count)
    {
        short[] result = null;
        long bytesCount = count * 2;
        
        if (bytesCount < 0)
        {
            if (strict)
            {
                throw new ArgumentOutOfRangeException("count", StringUtil.concat("Total bytes count is negative. ", Int64Helper.toStringInvariant(count), "x2=", Int64Helper.toStringInvariant(bytesCount)));
            }
        }
        else
        {
            byte[] bytes = this.readBytes(startIndex, bytesCount);
            if (bytes != null)
            {
                result = this.decodeShorts(bytes);
            }
        }
        
        return result;
    }

    /**
     * Reads the unsigned integer value starting at particular position
     * 
     * @param startIndex The start index.
     * @return The unsigned integer value
     */
    public final long readLong(long startIndex)
    {
        // Reads 4 bytes as one unsigned 32-bit value, from 0 to 4294967295. The 0 default shows
        // only if readLongs gives back no value.
        long result = 0;
        long[] values = this.readLongs(startIndex, 1);
        
        if (values != null && values.length == 1)
        {
            result = values[0];
        }

        return result;
    }

    /**
     * Reads the array of unsigned 32-bit values from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The desired numbers count.
     * @return The array of long values
     * @throws ArgumentOutOfRangeException if the total byte count (count * 4) is negative and the reader is strict.
     */
    public final long[] readLongs(long startIndex, long count)
    {
        long[] result = null;
        // Four bytes per value. The values are unsigned 32-bit and widened to long, so the upper
        // half of the range stays positive.
        long bytesCount = count * 4;
        
        if (bytesCount < 0)
        {
            if (strict)
            {
                throw new ArgumentOutOfRangeException("count", StringUtil.concat("Total bytes count is negative. ", Int64Helper.toStringInvariant(count), "x4=", Int64Helper.toStringInvariant(bytesCount)));
            }
        }
        else
        {
            byte[] bytes = this.readBytes(startIndex, bytesCount);
            if (bytes != null)
            {
                result = this.decodeLongs(bytes);
            }
        }
        
        return result;
    }

    /**
     * Reads the unsigned short value starting at particular position
     * 
     * @param startIndex The start index.
     * @return The unsigned short value
     */
    public final int readInt(long startIndex)
    {
        // Reads 2 bytes as one unsigned 16-bit value, from 0 to 65535.
        int result = 0;
        int[] values = this.readUShorts(startIndex, 1);
        if (values != null && values.length == 1)
        {
            result = values[0];
        }

        return result;
    }

    /**
     * Reads the array of unsigned 16-bit values from the data starting at particular position
     * 
     * @param startIndex The start index.
     * @param count The desired numbers count.
     * @return The array of unsigned values as int
     * @throws ArgumentOutOfRangeException if the total byte count (count * 2) is negative and the reader is strict.
     */
    public final int[] readUShorts(long startIndex, long count)
    {        
        int[] result = null;
        // Two bytes per value, widened to int so that values above 32767 stay positive.
        long bytesCount = count * 2;
        
        if (bytesCount < 0)
        {
            if (strict)
            {
                throw new ArgumentOutOfRangeException("count", StringUtil.concat("Total bytes count is negative. ", Int64Helper.toStringInvariant(count), "x2=", Int64Helper.toStringInvariant(bytesCount)));
            }
        }
        else
        {
            byte[] bytes = this.readBytes(startIndex, bytesCount);
            if (bytes != null)
            {
                result = this.decodeUShorts(bytes);
            }
        }
   
        return result;
    }

    /**
     * Reads the stream data starting at particular position and creates new substream from it
     * 
     * @param startIndex The start index.
     * @return The stream reference
     */
    public final SubRangeStream readSubStream(long startIndex)
    {
        synchronized(SharedStream.getLockObject(this.stream == null ? null : this.stream.getStream()))
        {
            if (this.data != null)
            {
                // The new stream covers the range from startIndex to the end of this window.
                // Length 100 and startIndex 30 give 70 bytes starting at offset + 30.
                int length = (int) (this.length - startIndex);
                BufferStream bufferStream = new BufferStream(this.data, this.offset + (int)startIndex, length);
                return new SubRangeStream(bufferStream, true);
            }
            else
            {
            	// Unlike readInto, this leaves the stream positioned at startIndex.
            	this.stream.seek(startIndex, 0);
                return new SubRangeStream(this.stream.getStream());
            }
        }
    }
    
    /**
     * Decodes the double precision array
     * 
     * @param data The data.
     * @return The array of double values.
     */
    protected double[] decodeDoubles(byte[] data)
    {
        // Bytes that do not fill a whole value are dropped by the division; 10 bytes give one
        // double.
        double[] result = new double[data.length / 8];
        ArrayCopier.blockCopy(data, 0, result, 0, data.length);
        return result;
    }

    /**
     * Decodes the float precision array
     * 
     * @param data The data.
     * @return The array of float values.
     */
    protected float[] decodeFloats(byte[] data)
    {
        float[] result = new float[data.length / 4];
        ArrayCopier.blockCopy(data, 0, result, 0, data.length);
        return result;
    }

    /**
     * Decodes the integer array from the data
     * 
     * @param data The data.
     * @return The array of integers read from the data
     */
    protected int[] decodeInts(byte[] data)
    {
        // readFractions pairs these ints two at a time, so the byte count there is always a
        // multiple of 8.
        int[] result = new int[data.length / 4];
        ArrayCopier.blockCopyToInts(data, 0, result, 0, data.length);
        return result;
    }

    /**
     * Decodes the array of shorts starting at particular position
     * 
     * @param data The data.
     * @return The array of short values
     */
    protected short[] decodeShorts(byte[] data)
    {
        short[] result = new short[data.length / 2];
        ArrayCopier.blockCopy(data, 0, result, 0, data.length);
        return result;
    }

    /**
     * Decodes the array of unsigned integer values from the data
     * 
     * @param data The data.
     * @return The array of unsigned integer values
     */
    protected long[] decodeLongs(byte[] data)
    {
        // Four bytes per value; a trailing 1 to 3 bytes are ignored.
        long[] result = new long[data.length / 4];
        for (int i = 0; i < result.length; i++)
        {
            long value = BinaryConverter.readUInt32(data, i * 4);
            result[i] = value;
        }
        
        return result;
    }

    /**
     * Decodes the array of unsigned short values from the data
     * 
     * @param data The data.
     * @return The array of unsigned short values
     */
    protected int[] decodeUShorts(byte[] data)
    {
        // Two bytes per value; an odd last byte is ignored.
        int[] result = new int[data.length / 2];
        for (int i = 0; i < data.length / 2; i++)
        {
            int value = BinaryConverter.readUInt16(data, i * 2);
            result[i] = value;
        }
        
        return result;
    }
}
