package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;

/**
 * Represents end of block, sequence etc.
 */
public class CadSeqend extends CadEntityBase {
    /**
     * Gets the type name.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.SEQEND;
    }

    /**
     * Gets the object code.
     */
    @Override
    public int getObjectCode() {
        // Object code 0x0006 (6) identifies the SEQEND entity that closes a block or sequence.
        return 0x0006;
    }
}
