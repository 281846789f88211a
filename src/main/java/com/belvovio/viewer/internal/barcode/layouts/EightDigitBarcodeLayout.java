/*
 * Takes the parent template's settings and then overwrites the code text and the vertical paddings
 * with fixed values.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class EightDigitBarcodeLayout extends Ean13SmallTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // This replaces any code text set earlier in the parent chain, because it runs after
        // super.configure.
        settings.getSymbology().setCodeText("9638507");

        // The paddings are in pixels, and the bottom padding is smaller than the seven-digit
        // layout's 113 pixels.
        settings.setTopPadding(Lengths.create(95.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(67.0f, GraphicsUnit.PIXEL));
    }
}
