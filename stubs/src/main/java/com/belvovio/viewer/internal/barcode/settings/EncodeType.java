// Stand-in for an absent class of the bundled engine: an encodable barcode type, mapped to a ZXing BarcodeFormat.
package com.belvovio.viewer.internal.barcode.settings;

import com.google.zxing.BarcodeFormat;

/**
 * An encodable barcode type.
 */
public class EncodeType extends Symbology {
    /**
     * @param name the type name
     * @param format the ZXing format, or null for none
     */
    public EncodeType(final String name, final BarcodeFormat format) {
        super(name, format);
    }
}
