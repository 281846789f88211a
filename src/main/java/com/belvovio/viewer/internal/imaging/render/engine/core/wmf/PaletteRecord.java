/*
 * Decodes a palette record: a 16-bit version, a 16-bit color count, then one 4-byte color per
 * entry. It returns the bytes read so the caller can advance; three colors give 4 + 12 = 16.
 */
package com.belvovio.viewer.internal.imaging.render.engine.core.wmf;

import com.belvovio.viewer.internal.codec.ByteReader;

import java.awt.Color;

public final class PaletteRecord
{
    int version;
    Color[] colors;
    
    public int readFromBytes(final byte[] data, int offset) {
        final int start = offset;
        this.version = ByteReader.readShort(data, offset);
        offset += 2;
        final short count = ByteReader.readShort(data, offset);
        offset += 2;
        this.colors = new Color[count];
        for (int i = 0; i < count; ++i, offset += 4) {
            this.colors[i] = ByteReader.readColor(data, offset);
        }
        return offset - start;
    }
}
