/*
 * Defines the container record of type 0xf118 whose children are OfficeArtIntPair records.
 * ContainerRecord uses readHeader to validate the input, createChild to make each child and
 * createHeader when writing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFormatException;

/**
 * Container of OfficeArtIntPair child records
 */
public class OfficeArtFritContainer extends ContainerRecord {

    /**
     * Builds a fresh signature on each call (instance 0, type 0xf118), used both to validate input
     * and as the template for output headers.
     */
    public static OfficeArtRecordSignature createPattern() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short)0);
        signature.setInt(0xf118);

        return signature;
    }

    @Override
    protected void readHeader( BinaryReader stream) {
        if (!OfficeArtRecordSignature.matches(createPattern(), stream))
            throw new InvalidFormatException("'OfficeArtFritContainer' structure is not valid");
    }

    @Override
    protected OfficeArtRecordHeader createHeader() {
        OfficeArtRecordHeader result = createPattern().toRecordHeader();
        // The instance carries the child count, so three pairs give instance 3; the children must
        // be final before the header is built.
        result.setInstance((short)getChildren().size());

        return result;
    }

    @Override
    protected AbstractMlWriter createChild() {
        return new OfficeArtIntPair();
    }
}
