/*
 * Reads ICC profile fields from a positioned stream and rewinds it to zero on construction. The
 * private decode helpers reorder the bytes that InputStreamReader2 returns. The array readers turn
 * raw integers into floats: 8-bit and 16-bit values become 0..1 fractions, and 32-bit values
 * become 16.16 fixed-point numbers. getPosition3 and seekTo expose the underlying stream position
 * so tag readers can jump to offsets.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.components.drawing.system.bytes.ByteConstants;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

import java.util.Arrays;

public class IccBinaryReader {

    private InputStreamReader2 dataStream;

    public IccBinaryReader(OutputSink input) {
        // Resetting the position means a reused sink is always read from its start.
        input.setPosition(0L);
        dataStream = new InputStreamReader2(input);
    }

    public byte readByte() {
        return dataStream.readByte();
    }

    public int readInt() {
        return readInt16(dataStream.readUInt16());
    }

    public long readUInt32() {
        return decodeUInt32(dataStream.readUInt32());
    }

    public long readLong() {
        return decodeInt64(dataStream.readUInt64());
    }

    public byte[] readBytes(int length) {
        return dataStream.readBytes(length);
    }

    public float[] readUnitFloats8(int count) {
        float[] numArray = new float[count];

        for (int i = 0; i < count; i++) {
            // Masking with 255 reads the byte as unsigned, so 0xFF gives 1.0 and 0x80 gives about
            // 0.502.
            numArray[i] = (float) ((int) readByte() & 255) / 255.0f;
        }

        return numArray;
    }

    public float[] readUnitFloats16(int count) {
        // the array grows with the data actually read rather than the declared count
        float[] numArray = new float[Math.min(count, 4096)];

        for (int i = 0; i < count; i++) {
            if (i == numArray.length) {
                // Capacity doubles but never passes count; for example, a count of 10000 grows the
                // array 4096, then 8192, then 10000.
                numArray = Arrays.copyOf(numArray, (int) Math.min((long) count, 2L * numArray.length));
            }
            // Example: raw 0x8000 becomes 32768/65535, about 0.50001.
            numArray[i] = (float) readInt() / 65535.0f;
        }

        return numArray;
    }

    public float[] readFixedFloats(int count) {
        float[] numArray = new float[count];

        for (int i = 0; i < count; i++) {
            // 16.16 fixed point: raw 0x00010000 gives 1.0 and 0x00008000 gives 0.5.
            numArray[i] = (float) TypeHelper.castToInt32(readUInt32(), 10) / 65536.0f;
        }

        return numArray;
    }

    public long[] readUInt32Array(int count) {
        long[] numArray = new long[count];

        for (int i = 0; i < count; i++) {
            numArray[i] = readUInt32();
        }

        return numArray;
    }

    private static int readInt16(int val) {
        byte[] bytes = BitConverter2.getBytesUInt16(val);
        // Places bytes[0] in the high byte and bytes[1] in the low byte of a 16-bit result.
        return TypeHelper.castToUInt16((TypeHelper.castToInt32(bytes[0], 6) << 8) | (TypeHelper.castToInt32(bytes[1], 6)), 9);
    }

    private static long decodeUInt32(long val) {
        byte[] bytes = BitConverter2.getBytesUInt32(val);

        // Reversing the four bytes before reassembling swaps the byte order of the value.
        ByteConstants.reverse(bytes);
        return BitConverter2.readUInt32(bytes, 0);
    }

    private static long decodeInt64(long val) {
        byte[] bytes = BitConverter2.getBytesUInt64(val);

        ArrayUtils2.reverse(ArrayUtils2.asArray(bytes));
        return BitConverter2.readInt64(bytes, 0);
    }

    public long getPosition3() {
        return dataStream.getBaseStream().getPosition();
    }

    public void seekTo(long position) {
        dataStream.getBaseStream().setPosition(position);
    }
}
