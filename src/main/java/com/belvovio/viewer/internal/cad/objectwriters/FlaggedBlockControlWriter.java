/*
 * Adds one field to the block control layout. In place of the empty owner-entries hook it writes a
 * single true bit, after the zero modular int and before the trailer.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.internal.header.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.io.BitStream;

/**
 * Writes the BLOCK_CONTROL_OBJECT.
 */
public class FlaggedBlockControlWriter extends PlainBlockControlWriter {

    public FlaggedBlockControlWriter(BitStream stream, CadBlockTableObject blockTableObject, FileHeader header) {
        super(stream, blockTableObject, header);
    }

    @Override
    protected void writeOwnerEntries() {
        writeBitBoolean(true);
    }
}
