/*
 * Carries the metrics of one glyph entry: an advance, left and top bearings, a data offset, a
 * second length, a format byte and a compression flag. It also holds raw data blocks keyed by an
 * integer index. The block map is created lazily, so it exists only after the first putGlyph call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.util.HashMap;
import java.util.Map;

/**
 * Metrics of a glyph entry, with optional raw data blocks keyed by index.
 */
public class GlyphMetrics2 extends TableEntry {

    private short advance, leftBearing, topBearing;
    /**
     * length2 is separate from the inherited length that isValid checks.
     */
    private int offset, length2;
    private byte format;
    private boolean compressed;
    private Map<Integer, byte[]> glyphs;

    public GlyphMetrics2(FontType type) {
        super(type);
    }

    @Override
    public boolean isValid() {
        // The entry is valid only when the inherited length equals the advance. An advance of 10
        // passes with length 10 and fails with length 12.
        if (length == advance) {
            return true;
        }

        return false;
    }

    public short getAdvance() {
        return advance;
    }

    public void setAdvance(short advance) {
        this.advance = advance;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public short getLeftBearing() {
        return leftBearing;
    }

    public void setLeftBearing(short leftBearing) {
        this.leftBearing = leftBearing;
    }

    public short getTopBearing() {
        return topBearing;
    }

    public void setTopBearing(short topBearing) {
        this.topBearing = topBearing;
    }

    public int getLength2() {
        return length2;
    }

    public void setLength2(int length2) {
        this.length2 = length2;
    }

    /**
     * Returns null until putGlyph has run, and afterwards the live map, so callers see and can
     * change the stored blocks.
     */
    public Map<Integer, byte[]> getGlyphs() {
        return glyphs;
    }

    public void putGlyph(int key, byte[] value) {
        if (glyphs == null) {
            glyphs = new HashMap<>();
        }
        // A repeated key replaces the earlier block, and the byte array is kept by reference.
        glyphs.put(key, value);
    }

    public byte getFormat() {
        return format;
    }

    public void setFormat(byte format) {
        this.format = format;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
