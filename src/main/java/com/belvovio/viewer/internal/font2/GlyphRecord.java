/*
 * Extends Glyph with per-glyph header fields, each set through its own setter, and an optional
 * dictionary of raw byte blocks keyed by index. The dictionary is allocated lazily on the first
 * addGlyphData call.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;

public class GlyphRecord extends Glyph {
    private short version;
    private int offset;
    private short ascent;
    private short descent;
    private int checksum;
    private byte format;
    private boolean embedded;
    private Dictionary2<Integer, byte[]> glyphData;

    /**
     * Compares the inherited flags field with the version stored by setVersion. The version field
     * stays 0 until setVersion is called, so a match before then means flags is 0.
     */
    public boolean isVersionMatch() {
        return super.flags == this.version;
    }

    public void setVersion(short value)
    {
        this.version = value;
    }

    public int getOffset()
    {
        return this.offset;
    }

    public void setOffset(int value)
    {
        this.offset = value;
    }

    public final void setAscent(short value)
    {
        this.ascent = value;
    }

    public final void setDescent(short value)
    {
        this.descent = value;
    }

    public final int getChecksum()
    {
        return this.checksum;
    }

    public final void setChecksum(int value)
    {
        this.checksum = value;
    }

    public void setFormat(byte value)
    {
        this.format = value;
    }

    public boolean isEmbedded()
    {
        return this.embedded;
    }

    public void setEmbedded(boolean value)
    {
        this.embedded = value;
    }

    public GlyphRecord(int code) {
        super(code);
    }

    /**
     * Returns null until addGlyphData has run at least once, so callers must check for null before
     * reading entries.
     */
    public final IDictionary<Integer, byte[]> getGlyphData() {
        return this.glyphData;
    }

    public void addGlyphData(int index, byte[] data)
    {
        // Allocating only when glyphData is null lets later calls add to the same dictionary
        // instead of replacing it.
        if (this.glyphData == null)
        {
            this.glyphData = new Dictionary2<Integer, byte[]>();
        }

        this.glyphData.addItem(Integer.valueOf(index), data);
    }
}
