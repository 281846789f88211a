/*
 * Reads and writes a colour table through ByteConverter2: a 16-bit flags word, a 16-bit count,
 * then four bytes per colour. read returns the number of bytes consumed, while write returns the
 * offset just past the table; for example, 3 colours take 4 + 3 * 4 = 16 bytes, as sizeInBytes
 * reports.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter2;
import java.awt.Color;

/**
 * Colour table.
 */
public final class ColorTable {
    /**
     * Colour table flags.
     */
    /*package*/ int flags;
    /**
     * Colours of the table.
     */
    /*package*/ Color[] colors;

    public int read(byte[] src, int offset) {
        int startOffset = offset;

        flags = ByteConverter2.readShort(src, offset);
        offset += 2;

        // The count is a signed short, so a stored value above 32767 comes back negative and the
        // array allocation throws NegativeArraySizeException.
        short count = ByteConverter2.readShort(src, offset);
        offset += 2;

        colors = new Color[count];
        for (int i = 0; i < colors.length; i++, offset += 4) {
            colors[i] = ByteConverter2.readColor(src, offset);
        }

        return offset - startOffset;
    }

    public int sizeInBytes() {
        final int headerSize = 2 * 2;
        return headerSize + (colors != null ? colors.length : 0) * 4;
    }

    public int write(byte[] dest, int offset) {
        ByteConverter2.writeShort(dest, offset, (short) flags);
        offset += 2;

        ByteConverter2.writeShort(dest, offset, (short) colors.length);
        offset += 2;

        for (int i = 0; i < colors.length; i++, offset += 4) {
            ByteConverter2.writeColor(dest, offset, colors[i]);
        }

        return offset;
    }
}
