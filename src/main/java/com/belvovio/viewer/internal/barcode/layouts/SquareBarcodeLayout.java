/*
 * Adds equal vertical paddings and sets the square matrix text encoding after the parent
 * annotation setup. Every value here overrides the parent's.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.external.vendor.barcode.core.encoding.text.codec.TextEncoding;
import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class SquareBarcodeLayout extends CaretAnnotation {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.setTopPadding(Lengths.create(150.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(150.0f, GraphicsUnit.PIXEL));
        // This targets the square matrix parameters, not the matrix parameters that the checksum
        // layouts set, so the encodings are independent.
        settings.getSymbology().getSquareMatrixParameters().setTextEncoding(TextEncoding.from(TextEncoding.getDefault()));
    }
}
