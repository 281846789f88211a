/*
 * Reads and writes a fixed 8-byte record body: a 32-bit id, a 16-bit style-flag word and a 16-bit
 * type code, in that order, which is why getDataSize returns 8. The three low bits of the flag
 * word are exposed as bulleted (1), numbered (2) and indented (4) toggles. Other bits in the word
 * are not touched by any setter and are written back as read.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ParagraphProperties2 extends Record {
    protected long id;
    protected int styleFlags;
    /**
     * This default is written only when the record is built in code and never read, because
     * readBody overwrites it.
     */
    protected int typeCode = 12298;

    @Override
    protected void readBody(BinaryReader parentReader) {
        id = parentReader.readUInt32();
        // Masking keeps the value within 0..65535, so the bit tests below see only the stored 16
        // bits.
        styleFlags = ((int) parentReader.readUInt16()) & 0xFFFF;
        typeCode = (int) parentReader.readUInt16();
    }

    @Override
    @SuppressWarnings("unused")
    public void writeBody(RecordWriter writer) {
        writer.writeUInt32(id);
        // Only the low 16 bits fit the field; the setters change only bits 1, 2 and 4.
        writer.writeUInt16(styleFlags & 0xFFFF);
        writer.writeUInt16(typeCode);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    public final boolean isBulleted() {
        return (styleFlags & 1) == 1;
    }

    public final void setBulleted(boolean value) {
        // Each setter sets or clears its own bit and leaves the rest: for example 0b101 with
        // setBulleted(false) becomes 0b100.
        if (value) {
            styleFlags |= 1;
        } else {
            styleFlags &= ~1;
        }
    }

    public final boolean isNumbered() {
        return (styleFlags & 2) == 2;
    }

    public final void setNumbered(boolean value) {
        if (value) {
            styleFlags |= 2;
        } else {
            styleFlags &= ~2;
        }
    }

    public final boolean isIndented() {
        return (styleFlags & 4) == 4;
    }

    public final void setIndented(boolean value) {
        if (value) {
            styleFlags |= 4;
        } else {
            styleFlags &= ~4;
        }
    }
}
