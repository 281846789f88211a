/*
 * Pairs a bit-field header with the compressed payload it describes. read must run first, because
 * the payload's length and flag come from the header just read.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class ModuleBlock extends Record {
    private BitFieldRecord bitField;
    private CompressedStream content;

    @Override
    void read(BinaryReader reader) {
        bitField = new BitFieldRecord();
        bitField.read(reader);

        // The length is the header bits plus 3, masked to unsigned 32 bits, so bits 0xFFF give
        // 4098. A flag byte of exactly 1 passes true as the second argument.
        content = new CompressedStream(((long) bitField.getBits() & 0xFFFFFFFFL) + 3L & 0xFFFFFFFFL,
                ((int) bitField.getFlag() & 0xFF) == 1);
        content.read(reader);
    }

    @Override
    void write(RecordWriter writer) {
        bitField.write(writer);
        content.write(writer);
    }

    public final BitFieldRecord getBitField() {
        return bitField;
    }

    public final void setBitField(BitFieldRecord value) {
        bitField = value;
    }

    public final CompressedStream getContent() {
        return content;
    }

    public final void setContent(CompressedStream value) {
        content = value;
    }
}
