/*
 * Reads up to two optional parts into a PairRecord, chosen by flag bits: bit 1 for a border and
 * bit 2 for a fill, always in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.PairRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class OptionalFieldsReader {
    private final int flags;

    public OptionalFieldsReader(int flags) {
        this.flags = flags;
    }

    public final PairRecord readOptionalFields(BinaryReader binaryReader) {
        PairRecord result = new PairRecord();
        // A clear bit consumes no bytes and leaves that field unset.
        if ((this.flags & 1) > 0) {
            result.setBorder(BorderReader.readBorder(binaryReader));
        }

        if ((this.flags & 2) > 0) {
            result.setFrame(FillReader.readFill(binaryReader));
        }

        return result;
    }
}
