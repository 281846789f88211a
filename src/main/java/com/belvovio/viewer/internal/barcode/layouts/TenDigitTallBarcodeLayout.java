/*
 * Runs the serial template and then sets a ten-digit sample code text and the vertical pixel
 * paddings, each overriding the parent's.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class TenDigitTallBarcodeLayout extends BarcodeSerialTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.getSymbology().setCodeText("0123456789");

        // The 45-pixel top padding matches the other serial layouts, and the bottom padding is 182
        // pixels.
        settings.setTopPadding(Lengths.create(45.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(182.0f, GraphicsUnit.PIXEL));
    }

}
