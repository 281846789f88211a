/*
 * PNG variant of OfficeArtBlipJpeg that supplies only numbers. Its signature accepts versions 1760
 * and 1761 with int 0xF01E (OFFICEART_BLIP_PNG, 61470), and getRecordType picks 1761 when both the
 * second UID and the tag are set. Instance 1761 counts as compressed, with a header size of 33
 * instead of 17, which is 16 more.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;

/**
 * PNG blip.
 */
public class BlipPng extends OfficeArtBlipJpeg {

    public static OfficeArtRecordSignature createSignature() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 0);
        signature.addVersion((short) 1760);
        signature.addVersion((short) 1761);
        signature.setInt(0xF01E);
        return signature;
    }

    @Override
    public OfficeArtRecordSignature getHeader() {
        return createSignature();
    }

    @Override
    protected boolean isCompressed() {
        return this.getContent().getInstance() == 1761;
    }

    @Override
    protected int getHeaderSize() {
        return (this.getContent().getInstance() == 1760) ? 17 : 33;
    }

    @Override
    protected short getRecordType() {
        return (this.getUid2() != null && this.getTag() != null) ? (short) 1761 : (short) 1760;
    }

    @Override
    protected void checkSignature(BinaryReader reader) {
        // Uses createSignature directly, so overriding getHeader in a subclass does not change
        // what is accepted.
        if (!OfficeArtRecordSignature.matches(createSignature(), reader)) {
            throw new InvalidStructureException("'OfficeArtBlipPNG' structure is not valid");
        }
    }
}
