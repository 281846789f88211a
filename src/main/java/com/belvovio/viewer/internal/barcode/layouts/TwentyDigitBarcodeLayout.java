/*
 * Applies the serial template and then sets a twenty-digit sample code text and the vertical pixel
 * paddings, each overriding the parent's.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class TwentyDigitBarcodeLayout extends BarcodeSerialTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.getSymbology().setCodeText("01234567094987654321");

        // The 45-pixel top padding matches the other serial layouts, and the bottom padding is 258
        // pixels.
        settings.setTopPadding(Lengths.create(45.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(258.0f, GraphicsUnit.PIXEL));
    }
}
