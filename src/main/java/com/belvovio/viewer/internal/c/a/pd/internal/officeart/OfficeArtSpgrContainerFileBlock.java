/*
 * Wraps one child of a shape group and chooses between a nested group and a single shape by record
 * type. readLength peeks at the next header and returns the matching signature, or a wildcard.
 * readPayload sets the inner record for a given type and rejects every other type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFormatException;

/**
 * Container for either SpContainer or another SpgrContainer aka inner object
 */
public class OfficeArtSpgrContainerFileBlock extends RecordWrapper {

    public static OfficeArtRecordSignature readLength(BinaryReader stream) {
        // At the end of the stream there is no header to peek at, so a wildcard is returned.
        if (stream.getBaseStream().getPosition() == stream.getBaseStream().getLength())
            return OfficeArtRecordSignature.createWildcard();

        // Peek at the next record header, then rewind past its 8 bytes
        OfficeArtRecordHeader header = new OfficeArtRecordHeader();
        header.visitText(stream);
        stream.getBaseStream().setPosition(stream.getBaseStream().getPosition() - 8L);

        // For example, type 0xf004 yields the shape container's pattern; unknown types give a
        // wildcard here instead of an exception.
        switch (header.getType()) {
            case 0xf003:
                return OfficeArtSpgrContainer.createPattern();
            case 0xf004:
                return OfficeArtSpContainer.createPattern();
            default:
                return OfficeArtRecordSignature.createWildcard();
        }
    }

    @Override
    protected void readPayload(int type) {
        // Only 0xf003 and 0xf004 are accepted; every other type throws.
        switch (type) {
            case 0xf003:
                setInner(new OfficeArtSpgrContainer());
                break;

            case 0xf004:
                setInner(new OfficeArtSpContainer());
                break;

            default:
                throw new InvalidFormatException("'OfficeArtSpgrContainerFileBlock' structure is not valid");
        }
    }
}
