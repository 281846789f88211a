/*
 * Defines the 0xf003 shape group container for ContainerRecord. readHeader validates the signature
 * and createHeader supplies the output header template. Each child is an
 * OfficeArtSpgrContainerFileBlock holding either a shape or another group, so groups can nest
 * inside groups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFormatException;

/**
 * Shape group container structure
 */
public class OfficeArtSpgrContainer extends ContainerRecord {

    /**
     * Instance 15, version 0, type 0xf003, used both for validation and as the output header
     * template.
     */
    public static OfficeArtRecordSignature createPattern() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short)0x000f);
        signature.setVersion((short)0x0000);
        signature.setInt(0xf003);

        return signature;
    }

    @Override
    protected void readHeader( BinaryReader stream) {
        if (!OfficeArtRecordSignature.matches(createPattern(), stream))
            throw new InvalidFormatException("'OfficeArtSpgrContainer' structure is not valid");
    }

    @Override
    protected OfficeArtRecordHeader createHeader() {
        // The instance keeps the pattern's value of 15 and is not set to a child count, unlike
        // OfficeArtFritContainer.
        return createPattern().toRecordHeader();
    }

    @Override
    protected AbstractMlWriter createChild() {
        return new OfficeArtSpgrContainerFileBlock();
    }
}
