/*
 * StreamWriter2 variant that StreamFactory returns for the byte order marker 19789. It keeps every
 * write method of the base class and replaces only the encode hooks. Integers are converted
 * element by element with NumberConverter, while floats and doubles are handed to
 * ArrayConverter.SECONDARY.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ArrayConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class LittleEndianWriter extends StreamWriter2 {
    public LittleEndianWriter(OffsetStream stream) {
        super(stream);
    }

    //#region encode
    @Override
    protected void encodeInts(int[] values, byte[] converted) {
        for (int i = 0; i < values.length; i++) {
            // Four bytes per int: values[2] is written at offset 8.
            NumberConverter.convertIntToArray(values[i], converted, i * 4);
        }
    }

    @Override
    protected void encodeLongs(long[] values, byte[] converted) {
        for (int i = 0; i < values.length; i++) {
            // Longs also step by 4 bytes: index 1 starts at offset 4.
            NumberConverter.convertLongToArray(values[i], converted, i * 4);
        }
    }

    @Override
    protected void encodeShorts(short[] values, byte[] converted) {
        for (int i = 0; i < values.length; i++) {
            NumberConverter.convertShortToArray(values[i], converted, i * 2);
        }
    }

    @Override
    protected void encodeInts16(int[] values, byte[] converted) {
        for (int i = 0; i < values.length; i++) {
            // Each int goes into a 2-byte slot: values[3] starts at offset 6.
            NumberConverter.convertInt16ToArray(values[i], converted, i * 2);
        }
    }

    @Override
    protected void encodeFloats(float[] values, byte[] converted) {
        ArrayConverter.SECONDARY.encodeFloats(values, converted);
    }

    @Override
    protected void encodeDoubles(double[] values, byte[] converted) {
        ArrayConverter.SECONDARY.encodeDoubles(values, converted);
    }
    //#endregion
}
