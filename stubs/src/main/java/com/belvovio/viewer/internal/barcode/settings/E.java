// Stand-in for an absent class of the bundled engine: the encodable barcode types, each mapped to a ZXing BarcodeFormat.
package com.belvovio.viewer.internal.barcode.settings;

import com.google.zxing.BarcodeFormat;

/**
 * Encodable barcode types.
 */
public final class E {
    /** No barcode. */
    public static final ad aQB = new ad("None", null);
    /** Code 39. */
    public static final ad aQE = new ad("Code39", BarcodeFormat.CODE_39);
    /** Code 128. */
    public static final ad aQI = new ad("Code128", BarcodeFormat.CODE_128);
    /** EAN-8. */
    public static final ad aQK = new ad("EAN8", BarcodeFormat.EAN_8);
    /** EAN-13. */
    public static final ad aQL = new ad("EAN13", BarcodeFormat.EAN_13);
    /** UPC-A. */
    public static final ad aQP = new ad("UPCA", BarcodeFormat.UPC_A);
    /** UPC-E. */
    public static final ad aQQ = new ad("UPCE", BarcodeFormat.UPC_E);
    /** ITF-14. */
    public static final ad aQZ = new ad("ITF14", BarcodeFormat.ITF);
    /** QR code. */
    public static final ad aRk = new ad("QR", BarcodeFormat.QR_CODE);

    private E() {
    }
}
