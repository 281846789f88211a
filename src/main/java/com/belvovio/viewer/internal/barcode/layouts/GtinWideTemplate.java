/*
 * Adds a code text prefixed with (01) to the wide strip layout and enlarges that layout's padding.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class GtinWideTemplate extends WideStripTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
        settings.getSymbology().setCodeText("(01)12345678901234");
        // Replaces the parent's 69/202 px padding with 91/224 px, which is 22 px more on each
        // side.
        settings.setTopPadding(Lengths.create(91f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(224f, GraphicsUnit.PIXEL));
    }
}
