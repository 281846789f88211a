/*
 * Adds a 9-digit code text to the captioned base layout and keeps that layout's 32 mm bar, 0.6 mm
 * X dimension and 12 pt font.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class EightDigitTemplate extends CaptionedBaseTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
        settings.getSymbology().setCodeText("012345678");
        // These values equal the parent's, so the effective padding stays 144 px above and 198 px
        // below.
        settings.setTopPadding(Lengths.create(144f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(198f, GraphicsUnit.PIXEL));
    }
}
