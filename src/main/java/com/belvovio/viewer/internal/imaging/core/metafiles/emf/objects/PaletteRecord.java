/*
 * Holds an index, a flags word and a list of colors as a record of type 0x32. readData parses them
 * in that order and writeTo writes them back in the same layout: a 12-byte header of index, flags
 * and count, then one 4-byte color per entry.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.emf.objects;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.awt.Color;
import java.io.IOException;

import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.readColor;
import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.readInt;
import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.writeColor;
import static com.belvovio.viewer.internal.imaging.core.metafiles.emf.util.BinaryUtils.writeInt;

//0x32
public final class PaletteRecord extends Record {
    int index;
    int flags;
    /**
     * Stays null until readData runs; while it is null, getDataSize counts no color bytes.
     */
    Color[] colors;

    @Override
    public void readData(byte[] data, int offs, int size) throws GraphicsException, IOException {
        index = readInt(data, offs);
        offs += 4;
        flags = readInt(data, offs);
        offs += 4;
        int colorsCount = readInt(data, offs);
        offs += 4;
        // Rejects negative counts and counts whose 4-byte entries would run past the end of the
        // buffer; with data.length 100 and offs 12, at most 22 colors pass.
        if (colorsCount < 0 || colorsCount > (data.length - offs) / 4) {
            throw new IOException("Invalid palette entry count: " + colorsCount);
        }
        colors = new Color[colorsCount];

        for (int i = 0; i < colors.length; i++) {
            colors[i] = readColor(data, offs);
            offs += 4;
        }
    }

    @Override
    public int getType() {
        return 0x32;
    }

    @Override
    public int getDataSize() {
        // Three 4-byte ints plus four bytes per color, so 5 colors give 12 + 20 = 32.
        return 4 + 4 + 4 +
                (colors != null ? colors.length * 4 : 0);
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        writeInt(data, offset, index);
        offset += 4;
        writeInt(data, offset, flags);
        offset += 4;
        writeInt(data, offset, colors.length);
        offset += 4;
        for (int i = 0; i < colors.length; i++) {
            writeColor(data, offset, colors[i]);
            offset += 4;
        }

        return offset;
    }
}
