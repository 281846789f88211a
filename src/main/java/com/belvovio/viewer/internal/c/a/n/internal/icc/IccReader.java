/*
 * Reads big-endian ICC data from a ByteStream through a BinaryReader, swapping the byte order of
 * multi-byte values. Arrays come back as floats: 8- and 16-bit entries are normalised to [0, 1],
 * and 32-bit entries are signed 16.16 fixed point. The constructor rewinds the stream to 0, so
 * seek and getPosition use absolute positions in that stream. Tag classes share one reader and
 * move it with seek, so each read starts where the previous read or seek left it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.common.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.io6.ByteStream;
import java.util.Arrays;

public class IccReader
{
    private BinaryReader stream;
    
    public IccReader(final ByteStream stream) {
        stream.setPosition(0L);
        this.stream = new BinaryReader(stream);
    }
    
    public byte readByte() {
        // Masking and then casting back yields a signed byte, so callers mask again with 0xFF to
        // get 0..255.
        return (byte)(this.stream.readByte() & 0xFF);
    }
    
    public int readUInt16() {
        return swapUInt16(this.stream.readUInt16());
    }
    
    public long readUInt32() {
        return swapUInt32(this.stream.readUInt32());
    }
    
    /**
     * Reads eight bytes and reverses all of them, for the 64-bit header attributes field.
     */
    public long readUInt32Raw() {
        return swapUInt32Raw(this.stream.readInt64());
    }
    
    public byte[] readBytes(final int count) {
        return this.stream.readBytes(count);
    }
    
    public float[] readUnorm8Array(final int count) {
        final float[] values = new float[count];
        for (int i = 0; i < count; ++i) {
            // Example: byte 255 maps to 1.0 and byte 128 to about 0.502.
            values[i] = (this.readByte() & 0xFF) / 255.0f;
        }
        return values;
    }
    
    public float[] readUnorm16Array(final int count) {
        // Negative counts are rejected here, such as an unsigned count past 2^31 after an int
        // cast.
        if (count < 0) {
            throw new ProfileTagException();
        }
        // the array grows as entries are actually read from the stream
        float[] values = new float[Math.min(count, 4096)];
        for (int i = 0; i < count; ++i) {
            if (i == values.length) {
                // Example with count 10000: the array starts at 4096, grows to 8192 at i = 4096,
                // then to min(10000, 16384) = 10000 at i = 8192.
                values = Arrays.copyOf(values, (int)Math.min((long)count, (long)values.length * 2L));
            }
            values[i] = (this.readUInt16() & 0xFFFF) / 65535.0f;
        }
        return values;
    }
    
    public float[] readFixed16Array(final int count) {
        final float[] values = new float[count];
        for (int i = 0; i < count; ++i) {
            // The int cast makes the value signed: 0x00018000 gives 1.5 and 0xFFFF0000 gives -1.0.
            values[i] = (int)(this.readUInt32() & 0xFFFFFFFFL) / 65536.0f;
        }
        return values;
    }
    
    public long[] readUInt32Array(final int count) {
        final long[] values = new long[count];
        for (int i = 0; i < count; ++i) {
            values[i] = this.readUInt32();
        }
        return values;
    }
    
    // ICC data is big-endian
    private static int swapUInt16(final int v) {
        final byte[] bytes = BitConverter2.getBytes2(v);
        // Reassembles the two bytes with the first as the high byte.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }
    
    private static long swapUInt32(final long v) {
        final byte[] bytes = BitConverter2.getBytes(v);
        SystemArray.reverse(SystemArray.wrapVector(bytes));
        return BitConverter2.readUInt32(bytes, 0);
    }
    
    private static long swapUInt32Raw(final long v) {
        final byte[] bytes = BitConverter2.getBytes3(v);
        SystemArray.reverse(SystemArray.wrapVector(bytes));
        return BitConverter2.readInt64(bytes, 0);
    }
    
    public long getPosition() {
        return this.stream.getBaseStream().getPosition();
    }
    
    public void seek(final long position) {
        this.stream.getBaseStream().setPosition(position);
    }
}
