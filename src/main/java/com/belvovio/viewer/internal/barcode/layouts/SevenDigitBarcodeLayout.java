/*
 * Runs the parent template, then fixes a seven-digit sample code text and the vertical paddings.
 * DateCodeBarcodeLayout extends this class and overrides its text again.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class SevenDigitBarcodeLayout extends Ean13SmallTemplate {

    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // This is set after super.configure, so it replaces the code text from the parent chain.
        settings.getSymbology().setCodeText("0123456");

        // These pixel paddings of 95 and 113 are also what DateCodeBarcodeLayout sets again after
        // calling this method.
        settings.setTopPadding(Lengths.create(95.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(113.0f, GraphicsUnit.PIXEL));
    }
}
