/*
 * Produces a zero-filled array whose length is what matters: the text length plus overhead
 * codewords. Its contents are never filled in.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

import com.belvovio.viewer.internal.vendor.barcode.core.CapacityException;
import com.belvovio.viewer.internal.barcode.settings.DataMatrixEncodation;

public class PassThroughEncoder extends BarcodeEncoder {
    
    private final int maxBinaryLength = 1556;
    private final DataMatrixEncodation mode;

    public PassThroughEncoder(DataMatrixEncodation mode) {
        this.mode = mode;
    }

    @Override
    public byte[] encode(String codeText) {
        // Texts longer than 1556 characters throw CapacityException.
        if (codeText.length() > this.maxBinaryLength) {
            throw new CapacityException(String.format("The codetext is too big. Max available length - %d for this barcode size and mode.", maxBinaryLength));
        }
        // One extra codeword is always counted, and a second for lengths 251 to 1301 in FULL or
        // CUSTOM mode; adding one more, 300 characters in FULL mode give 303.
        int specialByteCount = 1;
        if (codeText.length() > 250 && codeText.length() <= 1301
                && (mode == DataMatrixEncodation.FULL ||
                mode == DataMatrixEncodation.CUSTOM)) {
            specialByteCount++;
        }
        return new byte[codeText.length() + specialByteCount + 1];
    }

    @Override
    public byte[] encodeSegment(String codeText, int symbolSize, int usedSize) {
        return encode(codeText);
    }
    
}
