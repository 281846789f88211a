/*
 * Encodes value arrays into big-endian "MM" byte order for TiffStreamWriter2 by overriding its
 * encode and write hooks. getByteOrder reports 19789, the value DataAccessFactory tests to choose
 * this writer. Each hook fills the caller's resultBuffer at a fixed stride per element, so the
 * buffer must already hold values.length times the element width.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.byteorder;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.media.imaging.internal.bytes.arrays.BigEndianArrayConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class BigEndianDataWriter extends TiffStreamWriter2 {
    public BigEndianDataWriter(OffsetStream stream) {
        super(stream);
    }

    @Override
    protected int getByteOrder() {
        // 0x4D4D, "MM"
        return 19789;
    }

    @Override
    protected void encodeInt32Array(int[] values, byte[] resultBuffer) {
        for (int i = 0; i < values.length; i++) {
            ByteConverter2.writeInt32(values[i], resultBuffer, i * 4);
        }
    }

    /**
     * Unsigned 32-bit values arrive as longs but still take 4 bytes each, so three values fill
     * bytes 0 to 11.
     */
    @Override
    protected void encodeUInt32Array(long[] value, byte[] resultBuffer) {
        for (int i = 0; i < value.length; i++) {
            ByteConverter2.writeUInt32(value[i], resultBuffer, (i * 4));
        }
    }

    @Override
    protected void processWriteDataShort(short[] values, byte[] resultBuffer) {
        for (int i = 0; i < values.length; i++) {
            ByteConverter2.writeInt16(values[i], resultBuffer, (i * 2));
        }
    }

    /**
     * Unsigned shorts arrive as ints and take 2 bytes each, element i starting at i*2.
     */
    @Override
    protected void processWriteDataUShort(int[] values, byte[] resultBuffer) {
        for (int i = 0; i < values.length; i++) {
            ByteConverter2.writeUInt16(values[i], resultBuffer, (i * 2));
        }
    }

    @Override
    protected void processWriteDataFloat(float[] values, byte[] resultBuffer) {
        for (int i = 0; i < values.length; i++) {
            ByteConverter2.writeSingle(values[i], resultBuffer, (i * 4));
        }
    }

    /**
     * Doubles, like unsigned longs below, go through the array converter as a whole rather than
     * through a per-element loop.
     */
    @Override
    protected void processWriteDataDouble(double[] values, byte[] resultBuffer) {
        BigEndianArrayConverter.writeDoubleArray(values, resultBuffer);
    }

    /**
     * Each long takes 8 bytes, element i starting at i*8.
     */
    @Override
    protected void encodeInt64Array(long[] values, byte[] resultBuffer) {
        for (int i = 0; i < values.length; i++) {
            ByteConverter2.writeInt64(values[i], resultBuffer, (i * 8));
        }
    }

    @Override
    protected void processWriteDataULong(long[] values, byte[] resultBuffer) {
        BigEndianArrayConverter.writeUInt64Array(values, resultBuffer);
    }
}
