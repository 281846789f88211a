/*
 * Declares whole-text and segment encoding, both returning codeword bytes.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

public abstract class BarcodeEncoder {
    public abstract byte[] encode(String values);

    public abstract byte[] encodeSegment(String values, int startSequence, int dataMatrixEncodeModes);
}
