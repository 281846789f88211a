/*
 * Sorts a BarcodeType into symbology families, with each static predicate comparing it by equals
 * against a fixed set of Symbologies constants. The checks are independent, so a caller can test
 * one type against several families. A null type raises NullPointerException because equals is
 * called on it.
 */
package com.belvovio.viewer.internal.c.a.a.c.codec;

import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;

public class TypeGroups {
    /**
     * @metadoc Micro PDF417
     */
    public static boolean isMicroPdf417(BarcodeType type) {
        return type.equals(Symbologies.MICRO_PDF417);
    }

    /**
     * @metadoc PDF417 types
     */
    public static boolean isPdf417(BarcodeType type) {
        // Only MACRO_PDF417 and PDF417 count here, and MICRO_PDF417 is tested by isMicroPdf417
        // instead.
        return type.equals(Symbologies.MACRO_PDF417) || type.equals(Symbologies.PDF417);
    }

    /**
     * @metadoc Aztec types
     */
    public static boolean isAztec(BarcodeType type) {
        return type.equals(Symbologies.AZTEC) || type.equals(Symbologies.HIBC_AZTEC_LIC) || type.equals(Symbologies.HIBC_AZTEC_PAS);
    }

    /**
     * @metadoc QRCode types
     */
    public static boolean isQr(BarcodeType type) {
        // The plain, GS1 and both HIBC variants are grouped together, the same pattern holds for
        // Data Matrix, and Aztec has no GS1 member.
        return type.equals(Symbologies.QR) || type.equals(Symbologies.GS1_QR) || type.equals(Symbologies.HIBC_QR_LIC) || type.equals(Symbologies.HIBC_QR_PAS);
    }

    /**
     * @metadoc Data Matrix types
     */
    public static boolean isDataMatrix(BarcodeType type) {
        return type.equals(Symbologies.DATA_MATRIX) || type.equals(Symbologies.GS1_DATA_MATRIX) || type.equals(Symbologies.HIBC_DATA_MATRIX_LIC) || type.equals(Symbologies.HIBC_DATA_MATRIX_PAS);
    }
}
