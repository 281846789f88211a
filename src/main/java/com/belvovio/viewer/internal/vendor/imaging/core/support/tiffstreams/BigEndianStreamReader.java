/*
 * Reads TIFF values as big-endian by overriding the array-decoding hooks of TiffStreamReader, and
 * hands every construction form straight to the base class. Each hook returns a preset empty array
 * for zero-length input; otherwise it converts the bytes with ByteConverter2.BIG_ENDIAN. The
 * signed 32-bit kind comes back as int[], the unsigned 32-bit kind as long[] and the unsigned
 * 16-bit kind as int[], so unsigned values keep their full range.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams;

import com.belvovio.viewer.internal.vendor.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.vendor.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.vendor.imaging.core.support.arrays.ByteConstants;
import com.belvovio.viewer.internal.vendor.imaging.core.support.conversion.ByteConverter2;

/**
 * Big-endian stream reader
 */
public final class BigEndianStreamReader extends TiffStreamReader {

    public BigEndianStreamReader(byte[] data) {
        super(data);
    }

    public BigEndianStreamReader(byte[] data, int offset, int count) {
        super(data, offset, count);
    }

    public BigEndianStreamReader(StreamContainer stream) {
        super(stream);
    }

    @Override
    protected double[] processReadDataDouble(byte[] data) {
        double[] result;
        // Empty input skips the converter and returns a preset empty constant instead of
        // allocating a new array.
        if (data.length == 0) {
            result = ByteConstants.EMPTY_DOUBLES;
        } else {
            result = ByteConverter2.BIG_ENDIAN.toDoubleArray(data);
        }
        return result;
    }

    @Override
    protected float[] processReadDataFloat(byte[] data) {
        float[] result;
        if (data.length == 0) {
            result = ByteConstants.EMPTY_FLOATS;
        } else {
            result = ByteConverter2.BIG_ENDIAN.toFloatArray(data);
        }
        return result;
    }

    /**
     * The 32-bit signed kind fits in int; for example, bytes 00 00 01 00 decode to 256.
     */
    @Override
    protected int[] processReadDataLong(byte[] data) {
        int[] result;
        if (data.length == 0) {
            result = ByteConstants.EMPTY_INTS;
        } else {
            result = ByteConverter2.BIG_ENDIAN.toInt32Array(data);
        }
        return result;
    }

    @Override
    protected short[] processReadDataShort(byte[] data) {
        short[] result;
        if (data.length == 0) {
            result = ByteConstants.EMPTY_SHORTS;
        } else {
            result = ByteConverter2.BIG_ENDIAN.toInt16Array(data);
        }
        return result;
    }

    /**
     * Unsigned 32-bit values need a long; bytes FF FF FF FF decode to 4294967295 instead of -1.
     */
    @Override
    protected long[] processReadDataULong(byte[] data) {
        long[] result;
        if (data.length == 0) {
            result = ByteConstants.EMPTY_LONGS;
        } else {
            result = ByteConverter2.BIG_ENDIAN.toUInt32Array(data);
        }
        return result;
    }

    /**
     * Unsigned 16-bit values are widened to int; bytes FF FF decode to 65535.
     */
    @Override
    protected int[] processReadDataUShort(byte[] data) {
        int[] result;
        if (data.length == 0) {
            result = ByteConstants.EMPTY_INTS;
        } else {
            result = ByteConverter2.BIG_ENDIAN.toUInt16Array(data);
        }
        return result;
    }
}
