// Stand-in for an absent interface of the bundled engine: draws barcode fields.
package com.belvovio.viewer.internal.layout7;

import java.awt.image.BufferedImage;

/**
 * Draws barcodes for barcode fields.
 */
public interface FieldBarcodeGenerator
{
    /**
     * Draws a barcode.
     */
    BufferedImage getBarcodeImage(BarcodeParameters parameters);

    /**
     * Draws an old-style barcode.
     */
    BufferedImage b(BarcodeParameters parameters);
}
