/*
 * Holds a glyph index and a signed offset, read and written as two 16-bit fields. Copying, cloning
 * and equality all use just these two fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.BinaryWriter;
import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class GlyphRecord extends AbstractValueProvider {
    public int index;
    public short offset;

    public GlyphRecord() {
    }

    public GlyphRecord(int index, short offset) {
        this.index = index;
        this.offset = offset;
    }

    public GlyphRecord(StreamReader2 reader) {
        // Read as unsigned, so indexes 0..65535 stay non-negative in the int.
        this.index = reader.readUInt16();
        this.offset = reader.readInt16();
    }

    public final void writeTo(BinaryWriter writer) {
        // Only the low 16 bits are written. For example, index 70000 is written as 4464.
        writer.writeShort(index & 0xffff);
        writer.writeShort(offset);
    }

    public void copyTo(GlyphRecord another) {
        another.index = index;
        another.offset = offset;
    }

    public GlyphRecord copy() {
        GlyphRecord result = new GlyphRecord();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(GlyphRecord another) {
        return another.index == index && another.offset == offset;
    }

    @Override
    public boolean equals(Object another) {
        if (ObjectUtils.referenceEquals(null, another))
            return false;
        if (ObjectUtils.referenceEquals(this, another))
            return true;
        if (!(another instanceof GlyphRecord))
            return false;
        // Equal when both index and offset match.
        return isEqualTo((GlyphRecord) another);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
