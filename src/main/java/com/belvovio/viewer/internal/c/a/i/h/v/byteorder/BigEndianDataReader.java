/*
 * Decodes binary data stored in big-endian "MM" byte order by plugging into DataReader. The base
 * class reads and clamps the raw bytes at a position, then hands the buffer to one of the
 * processReadData hooks overridden here. DataAccessFactory returns this class whenever the
 * byte-order value equals 19789, the value getByteOrder reports. Each hook sizes its result as the
 * buffer length divided by the element width, so trailing bytes too few for a whole element are
 * dropped.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.byteorder;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.media.imaging.internal.bytes.arrays.BigEndianArrayConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class BigEndianDataReader extends DataReader {
    /**
     * Each constructor only forwards to DataReader, which validates the array window or takes the
     * stream length; no state is added here.
     */
    public BigEndianDataReader(byte[] data) {
        super(data);
    }

    public BigEndianDataReader(byte[] data, int startIndex) {
        super(data, startIndex);
    }

    public BigEndianDataReader(byte[] data, int startIndex, int dataLength) {
        super(data, startIndex, dataLength);
    }

    public BigEndianDataReader(OffsetStream stream) {
        super(stream);
    }

    @Override
    protected int getByteOrder() {
        // 0x4D4D, "MM"
        return 19789;
    }


    @Override
    protected double[] processReadDataDouble(byte[] resultBuffer) {
        // Integer division drops a partial element: a 20-byte buffer gives 2 doubles and its last
        // 4 bytes are ignored, and an empty buffer gives an empty array.
        double[] result = new double[resultBuffer.length / 8];
        for (int i = 0; i < (resultBuffer.length / 8); i++) {
            result[i] = ByteConverter2.toDouble(resultBuffer, (i * 8));
        }
        return result;
    }

    @Override
    protected float[] processReadDataFloat(byte[] resultBuffer) {
        float[] result = new float[resultBuffer.length / 4];
        for (int i = 0; i < (resultBuffer.length / 4); i++) {
            result[i] = ByteConverter2.toSingle(resultBuffer, (i * 4));
        }
        return result;
    }

    @Override
    protected int[] processReadDataInt(byte[] resultBuffer) {
        int[] result = new int[resultBuffer.length / 4];
        for (int i = 0; i < (resultBuffer.length / 4); i++) {
            result[i] = ByteConverter2.toInt32(resultBuffer, (i * 4));
        }
        return result;
    }

    @Override
    protected short[] processReadDataShort(byte[] resultBuffer) {
        short[] result = new short[resultBuffer.length / 2];
        for (int i = 0; i < (resultBuffer.length / 2); i++) {
            result[i] = ByteConverter2.toInt16(resultBuffer, (i * 2));
        }
        return result;
    }

    @Override
    protected long[] processReadDataUInt(byte[] resultBuffer) {
        long[] result = new long[resultBuffer.length / 4];
        // The mask widens the signed result without sign extension, so an all-0xFF word read as -1
        // becomes 4294967295.
        for (int i = 0; i < (resultBuffer.length / 4); i++) {
            // In Java, there is no direct conversion from signed to unsigned, so just treat it as long
            result[i] = ByteConverter2.toInt32(resultBuffer, (i * 4)) & 0xFFFFFFFFL;
        }
        return result;
    }

    @Override
    protected int[] processReadDataUShort(byte[] resultBuffer) {
        int[] result = new int[resultBuffer.length / 2];
        // The same masking turns -1 from an all-0xFF pair into 65535.
        for (int i = 0; i < (resultBuffer.length / 2); i++) {
            // In Java, there is no direct conversion from signed to unsigned, so just treat it as int
            result[i] = ByteConverter2.toInt16(resultBuffer, (i * 2)) & 0xFFFF;
        }
        return result;

    }

    @Override
    protected long[] processReadDataLong(byte[] resultBuffer) {
        return BigEndianArrayConverter.toInt64Array(resultBuffer);
    }

    @Override
    protected long[] processReadDataULong(byte[] resultBuffer) {
        // Unsigned 64-bit values share the signed conversion, so one with the top bit set comes
        // back as a negative long whose bits must be read as unsigned.
        return BigEndianArrayConverter.toInt64Array(resultBuffer);
    }
}
