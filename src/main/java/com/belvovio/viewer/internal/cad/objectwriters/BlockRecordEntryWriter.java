package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.internal.header.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.io.BitStream;

/**
 * Writes a BLOCK_HEADER object.
 */
public class BlockRecordEntryWriter extends BlockRecordWriter2 {

    public BlockRecordEntryWriter(BitStream s, CadBlockTableObject blockTableObject, FileHeader header) {
        super(s, blockTableObject, header);
    }

    /**
     * Adds one false bit after the referenced flag.
     */
    @Override
    protected void writeExtraFields() {
        writeBitBoolean(false);
    }

    @Override
    protected void writeLayoutFields() {
        // Writes itemCount bytes of 1 and then a 0 byte. An itemCount of 3 gives 1, 1, 1, 0, and
        // 0 or less gives only the 0.
        for (int i = 0; i < itemCount; i++)
            writeByte((byte) 1);
        writeByte((byte) 0);
        // Null unless findBlockHeader found a matching block.
        writeString(description);
        writeModularInt(0);
    }

}
