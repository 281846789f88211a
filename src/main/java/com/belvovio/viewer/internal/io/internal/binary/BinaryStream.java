/*
 * Supplies the big-endian conversion hooks that BinaryStreamBase calls between raw bytes and typed
 * arrays. On reads, the base first fetches an exact byte count and then hands the buffer to a to*
 * method, which decodes one value per fixed-width slot at offset i times the width. On writes, the
 * base allocates a buffer, a put* method encodes each value into it, and the base then writes the
 * bytes. Both constructors only forward to the base, and the conversions here call
 * BigEndianConverter without checking the isBigEndian flag.
 */
package com.belvovio.viewer.internal.io.internal.binary;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Binary stream that converts values with {@link BigEndianConverter}.
 */
public final class BinaryStream extends BinaryStreamBase {
    /**
     * Creates binary stream.
     *
     * @param innerStream Inner stream
     */
    public BinaryStream(Stream2 innerStream) {
        super(innerStream);
    }

    /**
     * Creates binary stream.
     *
     * @param innerStream   Inner stream
     * @param isBigEndian   Is big-endian
     */
    public BinaryStream(Stream2 innerStream, boolean isBigEndian) {
        super(innerStream, isBigEndian);
    }

    @Override
    protected double[] toDoubles(byte[] buffer) {
        double[] result = new double[buffer.length / 8];
        // Integer division drops a trailing partial slot: a 17-byte buffer yields 2 doubles and
        // its last byte is ignored.
        for (int i = 0; i < buffer.length / 8; i++) {
            result[i] = BigEndianConverter.readDouble(buffer, i * 8);
        }
        return result;
    }

    @Override
    protected float[] toFloats(byte[] buffer) {
        float[] result = new float[buffer.length / 4];
        for (int i = 0; i < buffer.length / 4; i++) {
            result[i] = BigEndianConverter.readFloat(buffer, i * 4);
        }
        return result;
    }

    @Override
    protected int[] toInts(byte[] buffer) {
        int[] result = new int[buffer.length / 4];
        for (int i = 0; i < buffer.length / 4; i++) {
            result[i] = BigEndianConverter.readInt32(buffer, i * 4);
        }
        return result;
    }

    @Override
    protected short[] toShorts(byte[] buffer) {
        short[] result = new short[buffer.length / 2];
        for (int i = 0; i < buffer.length / 2; i++) {
            result[i] = BigEndianConverter.readInt16(buffer, i * 2);
        }
        return result;
    }

    @Override
    protected long[] toLongs(byte[] buffer) {
        long[] result = new long[buffer.length / 4];
        for (int i = 0; i < buffer.length / 4; i++) {
            // Longs come from 4-byte slots; the mask undoes sign extension, so bytes FF FF FF FF
            // read as -1 become 4294967295.
            result[i] = 0x00000000FFFFFFFFL & BigEndianConverter.readInt32(buffer, i * 4);
        }
        return result;
    }

    @Override
    protected int[] toUnsignedShorts(byte[] buffer) {
        int[] result = new int[buffer.length / 2];
        for (int i = 0; i < buffer.length / 2; i++) {
            // Masking with 0xFFFF maps the signed short to 0..65535, e.g. -1 becomes 65535.
            result[i] = BigEndianConverter.readInt16(buffer, i * 2) & 0x0000FFFF;
        }
        return result;
    }

    @Override
    protected void putInts(int[] data, byte[] buffer) {
        // The buffer must hold at least data.length * 4 bytes; the base sizes it before calling.
        for (int i = 0; i < data.length; i++) {
            BigEndianConverter.writeInt32(data[i], buffer, i * 4);
        }
    }

    @Override
    protected void putLongs(long[] data, byte[] buffer) {
        for (int i = 0; i < data.length; i++) {
            // Each long takes 4 bytes here, matching the 4-byte slots that toLongs reads back.
            BigEndianConverter.writeUInt32(data[i], buffer, i * 4);
        }
    }

    @Override
    protected void putShorts(short[] data, byte[] buffer) {
        for (int i = 0; i < data.length; i++) {
            BigEndianConverter.writeInt16(data[i], buffer, i * 2);
        }
    }

    @Override
    protected void putUnsignedShorts(int[] data, byte[] buffer) {
        for (int i = 0; i < data.length; i++) {
            BigEndianConverter.writeUInt16(data[i], buffer, i * 2);
        }
    }

    @Override
    protected void putFloats(float[] data, byte[] buffer) {
        for (int i = 0; i < data.length; i++) {
            BigEndianConverter.writeFloat(data[i], buffer, i * 4);
        }
    }

    @Override
    protected void putDoubles(double[] data, byte[] buffer) {
        for (int i = 0; i < data.length; i++) {
            BigEndianConverter.writeDouble(data[i], buffer, i * 8);
        }
    }
}
