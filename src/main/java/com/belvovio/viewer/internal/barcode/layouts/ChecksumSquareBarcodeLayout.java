/*
 * Adds fixed paddings and a matrix text encoding after the parent annotation setup has run, so
 * these values win over the parent's.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.external.vendor.barcode.core.encoding.text.codec.TextEncoding;
import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class ChecksumSquareBarcodeLayout extends CaretAnnotation {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // The top and bottom paddings are both 150 pixels, which gives the symbol the same space
        // above and below.
        settings.setTopPadding(Lengths.create(150.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(150.0f, GraphicsUnit.PIXEL));
        // Uses the default encoding for the matrix parameters and replaces any encoding set by the
        // parent chain.
        settings.getSymbology().getMatrixParameters().setTextEncoding(TextEncoding.from(TextEncoding.getDefault()));
    }
}
