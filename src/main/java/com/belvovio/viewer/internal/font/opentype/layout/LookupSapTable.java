/*
 * A subtable parser that only moves the reader past the two-byte value at its start and reads
 * nothing else. LookupListTable uses it when no more specific class matches.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;

public class LookupSapTable extends NamedFeature {

    LookupSapTable(long offset, int startGlyph) {
        super(offset, startGlyph);
    }

    @Override
    String getTag() {
        return "TTFGPOSLookupSAPTable";
    }

    @Override
    void read(BinaryReader reader) {
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2 & 0xffffffffL)) {
            reader.setPosition((offset & 0xffffffffL) + 2 & 0xffffffffL);
        }
    }
}
