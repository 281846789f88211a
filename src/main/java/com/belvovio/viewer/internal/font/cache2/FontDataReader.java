/*
 * Reads font data fields from a wrapped AdaptiveResampler: single bytes widened without sign,
 * 16-bit values, and arrays of multi-byte big-endian integers. It can also hand out the underlying
 * stream, or an AutoShape2 bound to this reader.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.AdaptiveResampler;

/**
 * stream reader that uses big-endian format of numbers
 */
public class FontDataReader {

    private final AdaptiveResampler reader;

    public FontDataReader(AdaptiveResampler reader) {
        this.reader = reader;
    }

    public final short readShortUnsigned() {
        return (short) (reader.readByte() & 0xff);
    }

    public final int readInt() {
        return reader.readUInt16();
    }

    public final short readByteAsShort() {
        return (short) (reader.readByte() & 0xff);
    }

    /**
     * Reads size*count bytes in one call and packs each group of size bytes high byte first; with
     * size 2, the bytes 0x01 0x02 give 0x0102 = 258.
     */
    public final int[] readIntArray(short size, int count) {
        int[] result = new int[count];
        byte[] data = reader.readBytes(size * count);
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < size; j++) {
                // to avoid sign extension
                result[i] |= data[i * size + j] & 0xff;
                if (size - j - 1 > 0) {
                    result[i] <<= 8;
                }
            }
        }
        return result;
    }

    public final AdaptiveResampler getReader() {
        return this.reader;
    }

    public final AutoShape2 createTableReader() {
        return new AutoShape2(this);
    }
}
