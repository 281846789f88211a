/*
 * Type-50 record whose body is two ints, a color count, and then that many 4-byte colors, each
 * read through ByteReader at consecutive offsets. parse checks the count against the bytes left in
 * the array before it allocates, so a negative or oversized count raises IOException instead of
 * creating a huge array or reading past the end.
 */
package com.belvovio.viewer.internal.core.engine.rendering.modules.emf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.rendering.modules.emfrecords.RecordBase;

import java.awt.Color;
import java.io.IOException;

public final class ColorArrayRecord extends RecordBase {
    int code;
    int extra;
    Color[] colors;

    @Override
    public void parse(byte[] data, int offset, int recordSize) throws ViewerException, IOException {
        this.code = ByteReader.readInt(data, offset);
        int extraOffset = offset + 4;
        this.extra = ByteReader.readInt(data, extraOffset);
        int countOffset = extraOffset + 4;
        int count = ByteReader.readInt(data, countOffset);
        int colorOffset = countOffset + 4;
        // The bound comes from data.length, not recordSize. Example: a 40-byte array with offset 0
        // puts the colors at 12, leaving 28 bytes, so at most 7 colors; dividing the remainder
        // avoids the int overflow that count * 4 could cause.
        if (count < 0 || count > (data.length - colorOffset) / 4) {
            throw new IOException("Invalid color count: " + count);
        }
        this.colors = new Color[count];
        for (int index = 0; index < count; index++) {
            this.colors[index] = ByteReader.readColor(data, colorOffset);
            colorOffset += 4;
        }
    }

    @Override
    public int getType() {
        return 50;
    }
}
