/*
 * Takes the parent layout's settings and then sets a 13-character code text with 144 px of padding
 * above and 270 px below.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class Ean13Template extends ElevenDigitBarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Called before the setters, so the code text and padding here are applied after any the
        // parent set.
        super.configure(settings);
        settings.getSymbology().setCodeText("0123456789012");
        settings.setTopPadding(Lengths.create(144f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(270f, GraphicsUnit.PIXEL));
    }
}
