/*
 * Reads and writes primitive values and arrays as raw bytes on an OffsetStream, leaving byte order
 * and encoding to an EndianConverter. Every scalar read except readByte fills the shared 8-byte
 * scratch buffer through readFully and decodes from it. Each scalar write places its bytes in that
 * buffer and writes exactly the value's width. Array reads check hasRemaining before each element
 * and stop early at the end of the stream, while array writes always write count elements. A read
 * that reaches the end partway through a value throws IOException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.bytestream;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.core.api.imaging.internal.conversion.EndianConverters;
import com.belvovio.viewer.internal.core.api.imaging.internal.conversion.EndianConverters.EndianConverter;

import java.util.Arrays;

public class BinaryStreamIO
{
    private final OffsetStream stream;
    /**
     * Sets the byte order and how bytes map to each value; the one-argument constructor takes the
     * instance from EndianConverters.
     */
    private final EndianConverter converter;
    /**
     * Sized for the widest value, eight bytes, and reused by every scalar read and write and by
     * the array loops, so calls on one instance must not overlap.
     */
    private final byte[] scratch = new byte[8];

    public BinaryStreamIO(OffsetStream stream)
    {
        this.stream = stream;
        this.converter = EndianConverters.getInstance();
    }

    public BinaryStreamIO(OffsetStream stream, EndianConverter converter)
    {
        this.stream = stream;
        this.converter = converter;
    }

    // Read

    public byte readByte()
    {
        // Skips scratch and readFully, so end-of-stream handling here depends only on
        // OffsetStream.readByte.
        return (byte)stream.readByte();
    }

    public short readInt16()
    {
        // If the stream is already at its end, readFully zeros scratch and returns, so the
        // converter decodes zero bytes and no error is raised.
        readFully(2);
        return converter.toInt16(scratch, 0);
    }

    public int readUInt16()
    {
        readFully(2);
        return converter.toUInt16(scratch, 0);
    }

    public char readChar()
    {
        readFully(2);
        return converter.toChar(scratch, 0);
    }

    public int readInt32()
    {
        readFully(4);
        return converter.toInt32(scratch, 0);
    }

    public long readUInt32()
    {
        readFully(4);
        return converter.toUInt32(scratch, 0);
    }

    public long readInt64()
    {
        readFully(8);
        return converter.toInt64(scratch, 0);
    }

    public long readUInt64()
    {
        readFully(8);
        return converter.toUInt64(scratch, 0);
    }

    public float readSingle()
    {
        readFully(4);
        return converter.toSingle(scratch, 0);
    }

    public double readDouble()
    {
        readFully(8);
        return converter.toDouble(scratch, 0);
    }

    public void readBytes(byte[] buffer, int offset, int count)
    {
        // Fills buffer[offset] through buffer[offset + count - 1] directly, without going through
        // scratch.
        readFully(buffer, offset, count);
    }

    public void readInt16Array(short[] buffer, int offset, int count)
    {
        // hasRemaining is checked before each element, so the loop stops once the position reaches
        // the length and leaves the rest of the buffer untouched. The caller is not told how many
        // elements were read, and an element cut short by the end of the stream makes readFully
        // throw.
        for (int i = 0; i < count && hasRemaining(); i++, offset++)
        {
            readFully(2);
            buffer[offset] = converter.toInt16(scratch, 0);
        }
    }

    public void readUInt16Array(int[] buffer, int offset, int count)
    {
        for (int i = 0; i < count && hasRemaining(); i++, offset++)
        {
            readFully(2);
            buffer[offset] = converter.toUInt16(scratch, 0);
        }
    }

    public void readInt32Array(int[] buffer, int offset, int count)
    {
        for (int i = 0; i < count && hasRemaining(); i++, offset++)
        {
            // For example, with 6 bytes left and count 4, the first int is decoded. The second
            // gets 2 bytes, and if the stream then reports its end, readFully throws IOException.
            readFully(4);
            buffer[offset] = converter.toInt32(scratch, 0);
        }
    }

    public void readCharArray(char[] buffer, int offset, int count)
    {
        for (int i = 0; i < count && hasRemaining(); i++, offset++)
        {
            readFully(2);
            buffer[offset] = converter.toChar(scratch, 0);
        }
    }

    public void readUInt32Array(long[] buffer, int offset, int count)
    {
        for (int i = 0; i < count && hasRemaining(); i++, offset++)
        {
            readFully(4);
            buffer[offset] = converter.toUInt32(scratch, 0);
        }
    }

    public void readInt64Array(long[] buffer, int offset, int count)
    {
        for (int i = 0; i < count && hasRemaining(); i++, offset++)
        {
            readFully(8);
            buffer[offset] = converter.toInt64(scratch, 0);
        }
    }

    public void readUInt64Array(long[] buffer, int offset, int count)
    {
        for (int i = 0; i < count && hasRemaining(); i++, offset++)
        {
            readFully(8);
            buffer[offset] = converter.toUInt64(scratch, 0);
        }
    }

    public void readSingleArray(float[] buffer, int offset, int count)
    {
        for (int i = 0; i < count && hasRemaining(); i++, offset++)
        {
            readFully(4);
            buffer[offset] = converter.toSingle(scratch, 0);
        }
    }

    public void readDoubleArray(double[] buffer, int offset, int count)
    {
        for (int i = 0; i < count && hasRemaining(); i++, offset++)
        {
            readFully(8);
            buffer[offset] = converter.toDouble(scratch, 0);
        }
    }


    public boolean hasRemaining()
    {
        // Compares the position with the total length, so it shows only that at least one byte is
        // left, not that a whole value fits.
        return stream.getPosition() < stream.getLength();
    }


    // Write

    public void writeByte(byte value)
    {
        // Even a single byte goes through scratch, so the same write(byte[], int, int) call serves
        // every width.
        scratch[0] = value;
        stream.write(scratch, 0, 1);
    }

    public void writeInt16(short value)
    {
        // The converter encodes into scratch from index 0 and only the value's width is written,
        // so leftover bytes from earlier calls never reach the stream.
        converter.fromInt16(value, scratch, 0);
        stream.write(scratch, 0, 2);
    }

    public void writeUInt16(int value)
    {
        converter.fromUInt16(value, scratch, 0);
        stream.write(scratch, 0, 2);
    }

    public void writeInt32(int value)
    {
        converter.fromInt32(value, scratch, 0);
        stream.write(scratch, 0, 4);
    }

    public void writeChar(char value)
    {
        converter.fromChar(value, scratch, 0);
        stream.write(scratch, 0, 2);
    }

    public void writeUInt32(long value)
    {
        converter.fromUInt32(value, scratch, 0);
        stream.write(scratch, 0, 4);
    }

    public void writeInt64(long value)
    {
        converter.fromInt64(value, scratch, 0);
        stream.write(scratch, 0, 8);
    }

    public void writeUInt64(long value)
    {
        converter.fromUInt64(value, scratch, 0);
        stream.write(scratch, 0, 8);
    }

    public void writeSingle(float value)
    {
        converter.fromSingle(value, scratch, 0);
        stream.write(scratch, 0, 4);
    }

    public void writeDouble(double value)
    {
        converter.fromDouble(value, scratch, 0);
        stream.write(scratch, 0, 8);
    }

    public void writeBytes(byte[] buffer, int offset, int count)
    {
        stream.write(buffer, offset, count);
    }

    public void writeInt16Array(short[] buffer, int offset, int count)
    {
        // Unlike the array reads, the write loops have no end check and always write count
        // elements, starting at buffer[offset].
        for (int i = 0; i < count; i++, offset++)
        {
            converter.fromInt16(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 2);
        }
    }

    public void writeUInt16Array(int[] buffer, int offset, int count)
    {
        for (int i = 0; i < count; i++, offset++)
        {
            converter.fromUInt16(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 2);
        }
    }

    public void writeInt32Array(int[] buffer, int offset, int count)
    {
        for (int i = 0; i < count; i++, offset++)
        {
            converter.fromInt32(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 4);
        }
    }

    public void writeCharArray(char[] buffer, int offset, int count)
    {
        for (int i = 0; i < count; i++, offset++)
        {
            converter.fromChar(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 2);
        }
    }

    public void writeUInt32Array(long[] buffer, int offset, int count)
    {
        for (int i = 0; i < count; i++, offset++)
        {
            converter.fromUInt32(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 4);
        }
    }

    public void writeInt64Array(long[] buffer, int offset, int count)
    {
        for (int i = 0; i < count; i++, offset++)
        {
            converter.fromInt64(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 8);
        }
    }

    public void writeUInt64Array(long[] buffer, int offset, int count)
    {
        for (int i = 0; i < count; i++, offset++)
        {
            converter.fromUInt64(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 8);
        }
    }

    public void writeSingleArray(float[] buffer, int offset, int count)
    {
        for (int i = 0; i < count; i++, offset++)
        {
            converter.fromSingle(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 4);
        }
    }

    public void writeDoubleArray(double[] buffer, int offset, int count)
    {
        for (int i = 0; i < count; i++, offset++)
        {
            converter.fromDouble(buffer[offset], scratch, 0);
            stream.write(scratch, 0, 8);
        }
    }

    // Helper

    private void readFully(int count)
    {
        // Fills the first count bytes of scratch, looping because a single read may return fewer
        // bytes than requested.
        int toRead = count;
        int offset = 0;

        do
        {
            int bytesRead = stream.read(scratch, offset, toRead);
            // -1 marks the end of the stream, and what happens next depends on whether any bytes
            // of this value have already arrived.
            if (bytesRead == -1)
            {
                if (offset != 0)
                {
                    // For a partial value, scratch is zeroed from the first missing byte through
                    // its end, all eight bytes, before the exception is thrown.
                    Arrays.fill(scratch, offset, scratch.length, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                }
                // If the stream ends before any byte, the whole scratch buffer is zeroed and the
                // method returns quietly, leaving the caller to decode zeros.
                Arrays.fill(scratch, (byte)0);
                break;
            }

            toRead -= bytesRead;
            offset += bytesRead;

        } while (toRead > 0);
    }

    /**
     * Uses the same loop as the scratch version but reads into the caller's buffer at offset, with
     * bufferOffset counting the bytes already stored.
     */
    private void readFully(byte[] buffer, int offset, int count)
    {
        int toRead = count;
        int bufferOffset = 0;

        do
        {
            int bytesRead = stream.read(buffer, offset + bufferOffset, toRead);
            if (bytesRead == -1)
            {
                if (bufferOffset != 0)
                {
                    // Only the missing tail of the requested range, from offset + bufferOffset to
                    // offset + count, is zeroed before the exception.
                    Arrays.fill(buffer, offset + bufferOffset, offset + count, (byte)0);
                    throw new IOException("Unexpected end of stream!");
                }
                // End of stream before any byte zeroes only the requested range and returns
                // without error.
                Arrays.fill(buffer, offset, offset + count, (byte)0);
                break;
            }

            toRead -= bytesRead;
            bufferOffset += bytesRead;

        } while (toRead > 0);
    }

}
