/*
 * WMF variant that reuses the reading and writing of BlipEmf. It swaps in versions 534 and 535 and
 * int 0xF01B (OFFICEART_BLIP_WMF, 61467), treats instance 535 as compressed, and gives record
 * instance 535 when both the second UID and the tag are set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;

/**
 * WMF blip.
 */
public class BlipWmf extends BlipEmf {

    @Override
    protected boolean isCompressed() { return this.getContent().getInstance() == 535; }

    public static OfficeArtRecordSignature createSignature() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 0);
        signature.addVersion((short) 534);
        signature.addVersion((short) 535);
        signature.setInt(0xF01B);
        return signature;
    }

    @Override
    protected OfficeArtRecordSignature getSignature() {
        return createSignature();
    }

    @Override
    protected short getRecordInstance() {
        return (this.getUid2() != null && this.getTag() != null) ? (short) 535 : (short) 534;
    }

    @Override
    protected int getHeaderSize() {
        // The same 50 and 66 sizes as BlipEmf, keyed on 534 instead of 980, so a compressed record
        // is still 16 bytes larger.
        return (this.getContent().getInstance() == 534) ? 50 : 66;
    }

    @Override
    protected void checkSignature(BinaryReader reader) {
        if (!OfficeArtRecordSignature.matches(this.getSignature(), reader)) {
            throw new InvalidStructureException("'OfficeArtBlipWmf' structure is not valid");
        }
    }

}
