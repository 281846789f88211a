/*
 * A block control writer variant whose only change from ExtendedBlockControlWriter is the trailer.
 * It writes one false boolean after the owner flag and before the soft-owner count.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.internal.header.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.io.BitStream;

/**
 * Writes the BLOCK_CONTROL_OBJECT.
 */
public class AlternateBlockControlWriter extends ExtendedBlockControlWriter {

    public AlternateBlockControlWriter(BitStream stream, CadBlockTableObject blockTableObject, FileHeader header) {
        super(stream, blockTableObject, header);
    }

    @Override
    protected void writeTrailer() {
        writeBitBoolean(false);
    }
}
