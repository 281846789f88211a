package com.belvovio.viewer.internal.tiff.io;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.imaging.engine.core.common.types.CellType;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.render.callbacks.ObjectSupplier;

/**
 * Represents TIFF data writer.
 */
public class DataWriter implements ObjectSupplier
{
    /**
     * Initializes new instance of TIFF data writer.
     * @param stream The stream.
     */
    public DataWriter(StreamWrapper stream)
    {
        this.stream = stream;
    }

    /**
     * The writer never closes this stream. All writes go to its current position.
     */
    private final StreamWrapper stream;

    /**
     * Gets the value object of the underlying stream.
     * @return The value object.
     */
    public final Object getValue()
    {
        return stream.getValue();
    }

    public final long getPosition()
    {
        return stream.getPosition();
    }

    public final void setPosition(long value)
    {
        // Moves the underlying stream, so the next write lands at value.
        stream.seek(value);
    }

    public StreamWrapper getStream()
    {
        return this.stream;
    }

    /**
     * Writes byte array to the stream.
     * @param array The array.
     * @param offset The offset in the data array.
     * @param count The count of bytes to write.
     */
    public final void writeBytes(byte[] array, int offset, int count)
    {
        stream.writeRange(array, offset, count);
    }

    /**
     * Writes byte array to the stream.
     * @param array The byte array.
     */
    public final void writeArray(byte[] array)
    {
        stream.write(array);
    }

    /**
     * Writes the values to the stream.
     * @param values The array.
     */
    public final void writeDoubles(double[] values)
    {
        byte[] data = new byte[values.length * CellType.getSizes()[12]];
        encodeDoubles(values, data);
        stream.write(data);
    }

    /**
     * Writes the values to the stream.
     * @param values The array.
     */
    public final void writeFloats(float[] values)
    {
        byte[] data = new byte[values.length * 4];
        encodeFloats(values, data);
        stream.write(data);
    }

    /**
     * Writes the rational data.
     * @param values The rationals.
     */

    public final void writeRationals(Rational[] values)
    {
        for (int i = 0; i < values.length; i++)
        {
            // A null entry still writes 8 zero bytes, so the entry count and the offsets of the
            // following data stay as laid out.
            Rational rat = values[i];
            byte[] numArray = new byte[4];
            byte[] buffer2 = new byte[4];
            if (rat != null)
            {
                // Numerator and denominator are each written as 4 bytes through the byte-order
                // specific encoder.
                encodeLongs(new long[] { rat.getNumerator() }, numArray);
                encodeLongs(new long[] { rat.getDenominator() }, buffer2);
            }
            stream.write(numArray);
            stream.write(buffer2);
        }
    }

    /**
     * Writes the signed rational data.
     * @param values The values.
     */
    public final void writeSignedRationals(Rational2[] values)
    {
        for (int i = 0; i < values.length; i++)
        {
            Rational2 rat = values[i];
            byte[] numArray = new byte[4];
            byte[] buffer2 = new byte[4];
            if (rat != null)
            {
                // Signed rationals go through encodeInts, which is overridden for big endian like
                // encodeLongs.
                encodeInts(new int[] { rat.getNumerator() }, numArray);
                encodeInts(new int[] { rat.getDenominator() }, buffer2);
            }
            stream.write(numArray);
            stream.write(buffer2);
        }
    }

    /**
     * Writes byte array copy.
     * @param array The byte array.
     */
    public final void writeByteArrayCopy(byte[] array)
    {
        byte[] fillBytes = new byte[array.length];
        ArrayCopy.copyBytes(array, 0, fillBytes, 0, fillBytes.length);
        stream.write(fillBytes);
    }

    /**
     * Writes the integer array.
     * @param array The array.
     */
    public final void writeInts(int[] array)
    {
        byte[] data = new byte[array.length * CellType.getSizes()[9]];
        encodeInts(array, data);
        stream.write(data);
    }

    /**
     * Writes the short numeric value.
     * @param value The value.
     */
    public final void writeShort(short value)
    {
        writeShorts(new short[] {value});
    }

    /**
     * Writes the short integer array.
     * @param array The array.
     */
    public final void writeShorts(short[] array)
    {
        byte[] data = new byte[array.length * CellType.getSizes()[8]];
        encodeShorts(array, data);
        stream.write(data);
    }

    /**
     * Writes the integer numeric value.
     * @param value The value.
     */
    public final void writeInt(int value)
    {
        writeInts(new int[] {value});
    }

    /**
     * Writes the long numeric value.
     * @param value The value.
     */
    public final void writeLong(long value)
    {
        writeLongs(new long[] {value});
    }

    /**
     * Writes the long integer array.
     * @param array The array.
     */
    public final void writeLongs(long[] array)
    {
        byte[] data = new byte[array.length * CellType.getSizes()[4]];
        // encodeLongs fills 4 bytes per value, so data must hold at least 4 bytes per entry.
        encodeLongs(array, data);
        stream.write(data);
    }

    /**
     * Writes the ushort.
     * @param value The value.
     */
    public final void writeUnsignedShort(int value)
    {
        writeUnsignedShorts(new int[] {value});
    }

    /**
     * Writes the unsigned short integer array.
     * @param array The array.
     */
    public final void writeUnsignedShorts(int[] array)
    {
        byte[] data = new byte[array.length * CellType.getSizes()[3]];
        // encodeUnsignedShorts fills 2 bytes per value at i * 2.
        encodeUnsignedShorts(array, data);
        stream.write(data);
    }

    //region Encoding Routines

    protected void encodeInts(int[] ints, byte[] data)
    {
        // These encoders are the only byte-order specific code. The final write methods size the
        // buffer and call them, and BigEndianDataWriter overrides each one.
        ArrayCopy.copyIntsToBytes(ints, 0, data, 0, ints.length * 4);
    }

    protected void encodeLongs(long[] longs, byte[] data)
    {
        for (int i = 0; i < longs.length; i++)
        {
            // Only the first 4 bytes of the returned array are used, giving one 32-bit slot per
            // long.
            byte[] numArray = ByteArrayConverter.getBytesUInt(longs[i]);
            data[(4 * i) + 0] = numArray[0];
            data[(4 * i) + 1] = numArray[1];
            data[(4 * i) + 2] = numArray[2];
            data[(4 * i) + 3] = numArray[3];
        }
    }

    protected void encodeShorts(short[] values, byte[] data)
    {
        ArrayCopy.copyShortsToBytes(values, 0, data, 0, values.length * 2);
    }

    protected void encodeUnsignedShorts(int[] values, byte[] data)
    {
        for (int i = 0; i < values.length; i++)
        {
            // Only the first two bytes produced for the int are kept, so values outside 0 to 65535
            // lose their upper bits.
            byte[] buffer = ByteArrayConverter.getBytes(values[i]);
            data[(i * 2) + 0] = buffer[0];
            data[(i * 2) + 1] = buffer[1];
        }
    }

    protected void encodeFloats(float[] values, byte[] data)
    {
        ArrayCopy.copySinglesToBytes(values, 0, data, 0, values.length * 4);
    }

    protected void encodeDoubles(double[] values, byte[] data)
    {
        ArrayCopy.copyDoublesToBytes(values, 0, data, 0, values.length * 8);
    }
    //endregion
}
