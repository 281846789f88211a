/*
 * Reader over a byte array range or an OffsetStream that keeps ByteDataReader's reading logic but
 * replaces its array conversion hooks with ArrayConverter.SECONDARY. StreamFactory returns it when
 * the byte order marker is 19789.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.EmptyArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ArrayConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class BigEndianReader extends ByteDataReader {
    public BigEndianReader(byte[] data) {
        super(data);
    }

    public BigEndianReader(byte[] data, int startIndex) {
        super(data, startIndex);
    }

    public BigEndianReader(byte[] data, int startIndex, int length) {
        super(data, startIndex, length);
    }

    public BigEndianReader(OffsetStream stream) {
        super(stream);
    }

    @Override
    protected double[] toDoubles(byte[] buffer) {
        // An empty buffer returns the shared EmptyArrays constant without calling the converter,
        // so callers must not write into the result.
        return buffer.length == 0 ? EmptyArrays.DOUBLES : ArrayConverter.SECONDARY.toDoubles(buffer);
    }

    @Override
    protected float[] toFloats(byte[] buffer) {
        return buffer.length == 0 ? EmptyArrays.FLOATS : ArrayConverter.SECONDARY.toFloats(buffer);
    }

    @Override
    protected int[] toInts(byte[] buffer) {
        return buffer.length == 0 ? EmptyArrays.INTS : ArrayConverter.SECONDARY.toInts(buffer);
    }

    @Override
    protected short[] toShorts(byte[] buffer) {
        return buffer.length == 0 ? EmptyArrays.SHORTS : ArrayConverter.SECONDARY.toShorts(buffer);
    }

    @Override
    protected long[] toLongs(byte[] buffer) {
        return buffer.length == 0 ? EmptyArrays.LONGS : ArrayConverter.SECONDARY.toLongs(buffer);
    }

    @Override
    protected int[] toUnsignedShorts(byte[] buffer) {
        // Unsigned 16-bit values range up to 65535 and do not fit in a short, so each one is
        // returned as an int.
        return buffer.length == 0 ? EmptyArrays.INTS : ArrayConverter.SECONDARY.toUnsignedShorts(buffer);
    }
}
