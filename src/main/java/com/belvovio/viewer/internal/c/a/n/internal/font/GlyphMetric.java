/*
 * Holds a glyph metric pair, an index and a signed offset, read from a BinaryReader and written
 * back as two shorts in the same order. copy, clone and Clone all return a new instance with both
 * fields copied, and equals compares exactly these two fields.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryWriter;

public class GlyphMetric extends CloneBase {
    public int index;
    public short offset;

    public GlyphMetric() {
    }

    public GlyphMetric(int index, short offset) {
        this.index = index;
        this.offset = offset;
    }

    public GlyphMetric(BinaryReader binaryReader) {
        // The unsigned value goes into an int, but writeTo keeps only its low 16 bits, so an index
        // of 65537 would be written as 1.
        this.index = binaryReader.readUnsignedInt();
        this.offset = binaryReader.readShort();
    }

    public void writeTo(BinaryWriter binaryWriter) {
        binaryWriter.writeShort(this.index & 65535);
        binaryWriter.writeShort(this.offset);
    }

    public void copyTo(GlyphMetric glyphMetric) {
        glyphMetric.index = this.index;
        glyphMetric.offset = this.offset;
    }

    public GlyphMetric copy() {
        GlyphMetric glyphMetric = new GlyphMetric();
        copyTo(glyphMetric);
        return glyphMetric;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean fieldsEqual(GlyphMetric glyphMetric) {
        return glyphMetric.index == this.index && glyphMetric.offset == this.offset;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here with AssertionError; with them
        // disabled the check below returns false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Subclass instances pass this test and are then compared on the same two fields.
        if (!(obj instanceof GlyphMetric)) {
            return false;
        }
        return fieldsEqual((GlyphMetric) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
