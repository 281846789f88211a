/*
 * Narrows the parent's settings to a 7-digit code text and smaller padding. It keeps the parent's
 * bar height, X dimension and 8 pt font.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class Ean8Template extends Ean13SmallTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Must come first: the parent sets the 12-digit text and the 95/104 px padding that these
        // lines replace.
        super.configure(settings);
        settings.getSymbology().setCodeText("0123456");
        settings.setTopPadding(Lengths.create(93f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(67f, GraphicsUnit.PIXEL));
    }
}
