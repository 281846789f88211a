/*
 * Wraps a Stream2 in a StreamReader2 and provides typed reads for profile data. Raw 16-, 32- and
 * 64-bit values from the StreamReader2 pass through decode helpers that rearrange their bytes. The
 * array helpers repeat single reads to turn bytes, 16-bit values and 32-bit fixed values into
 * floats. IccProfile reads the header and tag table in sequence and uses seek to reach tag bodies.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

/**
 * Represents reader of ICC profile format
 */
public class ProfileReader {
    private StreamReader2 stream;

    public ProfileReader(Stream2 stream) {
        stream.setLength(0L);
        this.stream = new StreamReader2(stream);
    }

    public final byte readByte() {
        return this.stream.readByte();
    }

    /**
     * The result always lies in 0 to 65535 because decodeUShort masks it.
     */
    public final int readUShort() {
        return decodeUShort(this.stream.readRawUShort());
    }

    public final long readUInt() {
        return decodeUInt(this.stream.readRawUInt());
    }

    public final long readULong() {
        return decodeULong(this.stream.readRawULong());
    }

    public final byte[] readBytes(int count) {
        return this.stream.readBytes(count);
    }

    public final float[] readByteFloats(int count) {
        float[] floats = new float[count];
        for (int i = 0; i < count; i++) {
            // Scales an unsigned byte to 0..1: 255 gives 1.0 and 128 gives about 0.502.
            floats[i] = (readByte() & 0xff) / (float) 0xff;
        }
        return floats;
    }

    public final float[] readUShortFloats(int count) {
        float[] floats = new float[count];
        for (int i = 0; i < count; i++) {
            // 0xFFFF gives 1.0 and 0x8000 gives about 0.50001.
            floats[i] = (readUShort() & 0xffff) / (float) 0xffff;
        }
        return floats;
    }

    public final float[] readFixedFloats(int count) {
        float[] floats = new float[count];
        for (int i = 0; i < count; i++) {
            // Casting to int first makes this signed 16.16 fixed point: 0x00018000 gives 1.5 and
            // 0xFFFF0000 gives -1.0.
            floats[i] = (int) readUInt() / 65536.0f;
        }
        return floats;
    }

    public final long[] readULongs(int count) {
        long[] ulongs = new long[count];
        for (int i = 0; i < count; i++) {
            // Each element is a 32-bit read, so count values consume 4 times count bytes.
            ulongs[i] = this.readUInt();
        }
        return ulongs;
    }

    private static int decodeUShort(int value) {
        byte[] bytes = ByteArrayConverter.getBytes(value);
        // bytes[0] of the converter's output becomes the high byte and bytes[1] the low byte.
        int r = (int)((int) ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
        return r & 0xffff;
    }

    private static long decodeUInt(long value) {
        byte[] bytes = ByteArrayConverter.getBytesUInt(value);

        // Reversing the bytes before reading them back swaps the byte order of the value.
        SystemArray.reverse(SystemArray.wrapVector(bytes));

        return ByteArrayConverter.readUInt32(bytes, 0);
    }

    private static long decodeULong(long value) {
        byte[] bytes = ByteArrayConverter.getBytesLongRaw(value);

        SystemArray.reverse(SystemArray.wrapVector(bytes));

        return ByteArrayConverter.readInt64(bytes, 0);
    }

    public final long getPosition()
    {
        return stream.getBaseStream().position();
    }

    public final void seek(long offset)
    {
        stream.getBaseStream().setLength(offset);
    }


}
