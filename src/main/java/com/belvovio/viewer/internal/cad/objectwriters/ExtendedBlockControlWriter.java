/*
 * Extends the block control layout. write() emits an extended header before the shared sequence
 * and aligns the stream after it. Strings go out through writeTextRaw, and the extended entries
 * precede the handle references. The true owner flag is inherited from FlaggedBlockControlWriter.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.internal.header.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.io.BitStream;

/**
 * Writes the BLOCK_CONTROL_OBJECT.
 */
public class ExtendedBlockControlWriter extends FlaggedBlockControlWriter {

    public ExtendedBlockControlWriter(BitStream stream, CadBlockTableObject blockTableObject, FileHeader header) {
        super(stream, blockTableObject, header);
    }

    /**
     * Writes the BLOCK_CONTROL_OBJECT.
     */
    @Override
    public void write() {

        writeExtendedHeader();

        super.write();

        alignStream();
    }

    @Override
    public void writeString(String val) {
        writeTextRaw(val);
    }

    /**
     * Writes all handle references.
     */
    @Override
    protected void writeEntries() {
        // The extended entries come first, followed by the handle references in the order that
        // linkHandles sorted them.
        writeExtendedEntries();
        super.writeEntries();
    }
}
