/*
 * Describes a DIB blip that reuses OfficeArtBlipJpeg's reading and writing and overrides only the
 * header rules. The signature accepts instance 0x7A8 or 0x7A9. An instance of 0x7A9 reports
 * compressed data, and the header size depends on the instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidStructureException;

/**
 * Specifies a picture that is a DIB.
 */
public class BlipDib extends OfficeArtBlipJpeg {
    
    public static OfficeArtRecordSignature createDibHeader() {
        OfficeArtRecordSignature _s = new OfficeArtRecordSignature();
        _s.setInstance(((short) ((short) 0x000)));
        // Both 0x7A8 and 0x7A9 are added as accepted values for this signature.
        _s.addVersion(((short) ((short) 0x7a8)));
        _s.addVersion(((short) ((short) 0x7a9)));
        _s.setInt(61471);
        return _s;
    }
    
    @Override
    public OfficeArtRecordSignature getHeader() {
        return createDibHeader();
    }
    
    @Override
    protected boolean isCompressed() {
        return getRecordHeader().getInstance() == 0x7a9;
    }
    
    @Override
    protected int getHeaderSize() {
        // Any instance other than 0x7A8 gives 33, not just 0x7A9.
        return getRecordHeader().getInstance() == 0x7a8 ? 17 : 33;
    }
    
    @Override
    protected short getRecordType() {
        // 0x7A9 is written only when both UIDs are set, and 0x7A8 otherwise. A file written this
        // way reads back with a header size of 33 or 17 respectively.
        return (getUid1() == null || getUid2() == null) == false ? ((short) ((short) (0x7a9))) : ((short) ((short) (0x7a8)));
    }
    
    @Override
    protected void readFrom(BinaryReader reader) {
        // readFrom only checks the header signature.
        if (!OfficeArtRecordSignature.matches(createDibHeader(), reader)) {
            throw new InvalidStructureException("'OfficeArtBlipDIB' structure is not valid");
        }
    }
}
