/*
 * Reads fixed-count arrays of 16-bit integers and floats from a BinaryReader. It also turns 16-bit
 * code units into strings through Encoding2's Unicode encoding, whether they are read from the
 * stream or packed from a short array.
 */
package com.belvovio.viewer.internal.shaded.lib.drawing.core.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.encoding4.Encoding2;

public class ArrayReader
{
    /**
     * Elements are read in order, each call advancing the stream; a length of 0 returns an empty
     * array.
     */
    public static short[] readShortArray(final int length, final BinaryReader stream) {
        final short[] array = new short[length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = stream.readInt16();
        }
        return array;
    }
    
    public static float[] readFloatArray(final int length, final BinaryReader stream) {
        final float[] array = new float[length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = stream.readSingle();
        }
        return array;
    }
    
    public static String readString(final int length, final BinaryReader reader) {
        // The length counts characters, and the shift doubles it to bytes, so 5 characters read 10
        // bytes.
        final byte[] buffer = reader.readBytes(length << 1);
        return Encoding2.getUnicodeEncoding().getString(buffer);
    }
    
    public static String encodeShorts(final short[] arr) {
        final byte[] buf = new byte[arr.length << 1];
        for (int i = 0; i < arr.length; ++i) {
            // Each short is split low byte first, so 0x0041 gives 0x41 and then 0x00.
            buf[i << 1] = (byte)arr[i];
            buf[(i << 1) + 1] = (byte)(arr[i] >> 8);
        }
        return Encoding2.getUnicodeEncoding().getString(buf);
    }
}
