/*
 * Overrides the array-encoding hooks of TiffStreamWriter for big-endian output. Integer kinds are
 * written one element at a time through ByteWriter at offset index times element size. Float and
 * double arrays are written whole by ByteConverter2.BIG_ENDIAN. The data array must be big enough
 * for every value, for example values.length * 4 bytes for the 32-bit kinds.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams;

import com.belvovio.viewer.internal.vendor.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.vendor.imaging.core.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.vendor.imaging.core.support.bytes.ByteWriter;
import com.belvovio.viewer.internal.vendor.imaging.core.support.conversion.ByteConverter2;

/**
 * Big-endian stream writer
 */
public final class BigEndianStreamWriter extends TiffStreamWriter {

    public BigEndianStreamWriter(StreamContainer stream) {
        super(stream);
    }

    @Override
    protected void processWriteDataLong(int[] values, byte[] data) {
        for (int i = 0; i < values.length; i++) {
            // Each int takes four bytes, so element 3 fills bytes 12 to 15.
            ByteWriter.writeInt32(values[i], data, i * 4);
        }
    }

    @Override
    protected void processWriteDataULong(long[] values, byte[] data) {
        for (int i = 0; i < values.length; i++) {
            // Unsigned 32-bit values arrive as longs but still take four bytes each.
            ByteWriter.writeUInt32(values[i], data, i * 4);
        }
    }

    @Override
    protected void processWriteDataShort(short[] values, byte[] data) {
        for (int i = 0; i < values.length; i++) {
            // Each value takes two bytes, so element 5 starts at byte 10.
            ByteWriter.writeInt16(values[i], data, i * 2);
        }
    }

    @Override
    protected void processWriteDataUShort(int[] values, byte[] data) {
        for (int i = 0; i < values.length; i++) {
            ByteWriter.writeUInt16(values[i], data, i * 2);
        }
    }

    @Override
    protected void processWriteDataFloat(float[] values, byte[] data) {
        ByteConverter2.BIG_ENDIAN.writeFloatArray(values, data);
    }

    @Override
    protected void processWriteDataDouble(double[] values, byte[] data) {
        ByteConverter2.BIG_ENDIAN.writeDoubleArray(values, data);
    }
}
