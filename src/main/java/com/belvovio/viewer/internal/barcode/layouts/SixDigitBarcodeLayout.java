/*
 * Applies the tall matrix template and then sets a six-digit sample code text and vertical pixel
 * paddings, overriding the parent's values.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class SixDigitBarcodeLayout extends TallMatrixTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.getSymbology().setCodeText("123456");

        // The bottom padding of 332 pixels is twice the top padding of 166 pixels.
        settings.setTopPadding(Lengths.create(166.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(332.0f, GraphicsUnit.PIXEL));
    }
}
