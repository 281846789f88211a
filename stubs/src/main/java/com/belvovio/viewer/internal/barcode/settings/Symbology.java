// Stand-in for an absent class of the bundled engine: a barcode symbology, mapped to a ZXing BarcodeFormat.
package com.belvovio.viewer.internal.barcode.settings;

import com.google.zxing.BarcodeFormat;

/**
 * A barcode symbology.
 */
public class Symbology {
    private final String name;
    private final BarcodeFormat format;

    /**
     * @param name the symbology name
     * @param format the ZXing format, or null for none
     */
    protected Symbology(final String name, final BarcodeFormat format) {
        this.name = name;
        this.format = format;
    }

    /** @return the ZXing format, or null for none */
    public BarcodeFormat getFormat() { return this.format; }

    @Override
    public String toString() { return this.name; }
}
