/*
 * Parses a header from a BinaryReader into a MaskSpec: eight 32-bit integer fields and a matrix
 * read by MatrixIoUtils, then an optional filename decoded with Encoding2's Unicode encoding. The
 * size field is not stored; it only decides how many filename bytes remain.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.core.api.imaging.formats.wmf.objects.MaskSpec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public final class ExtendedHeaderCodec {
    private ExtendedHeaderCodec() {
    }

    public static MaskSpec readHeader(BinaryReader binaryReader) {
        long position = binaryReader.getBaseStream().getPosition();
        MaskSpec maskSpec = new MaskSpec();
        maskSpec.setSignature(binaryReader.readInt());
        maskSpec.setVersion(binaryReader.readInt());
        int size = binaryReader.readInt();
        maskSpec.setColorSpaceType(binaryReader.readInt());
        maskSpec.setIntent(binaryReader.readInt());
        maskSpec.setEndpoints(MatrixIoUtils.readMatrix(binaryReader));
        maskSpec.setGammaRed(binaryReader.readInt());
        maskSpec.setGammaGreen(binaryReader.readInt());
        maskSpec.setGammaBlue(binaryReader.readInt());
        // Size counts from the header start, so the filename is whatever is left. If the fixed
        // fields took 68 bytes and size is 80, 12 bytes are decoded. A size at or below the
        // consumed count leaves the filename unset.
        int filenameLength = size - (int) (binaryReader.getBaseStream().getPosition() - position);
        if (filenameLength > 0) {
            byte[] filenameBytes = binaryReader.readBytes(filenameLength);
            maskSpec.setFilename(Encoding2.getUnicode().getString(filenameBytes));
        }
        return maskSpec;
    }
}
