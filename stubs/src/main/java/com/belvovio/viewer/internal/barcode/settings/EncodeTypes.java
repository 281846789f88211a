// Stand-in for an absent class of the bundled engine: the encodable barcode types, each mapped to a ZXing BarcodeFormat.
package com.belvovio.viewer.internal.barcode.settings;

import com.google.zxing.BarcodeFormat;

/**
 * Encodable barcode types.
 */
public final class EncodeTypes {
    /** No barcode. */
    public static final EncodeType NONE = new EncodeType("None", null);
    /** Code 39. */
    public static final EncodeType CODE39 = new EncodeType("Code39", BarcodeFormat.CODE_39);
    /** Code 128. */
    public static final EncodeType CODE128 = new EncodeType("Code128", BarcodeFormat.CODE_128);
    /** EAN-8. */
    public static final EncodeType EAN8 = new EncodeType("EAN8", BarcodeFormat.EAN_8);
    /** EAN-13. */
    public static final EncodeType EAN13 = new EncodeType("EAN13", BarcodeFormat.EAN_13);
    /** UPC-A. */
    public static final EncodeType UPCA = new EncodeType("UPCA", BarcodeFormat.UPC_A);
    /** UPC-E. */
    public static final EncodeType UPCE = new EncodeType("UPCE", BarcodeFormat.UPC_E);
    /** ITF-14. */
    public static final EncodeType ITF14 = new EncodeType("ITF14", BarcodeFormat.ITF);
    /** QR code. */
    public static final EncodeType QR = new EncodeType("QR", BarcodeFormat.QR_CODE);

    private EncodeTypes() {
    }
}
