/*
 * Reuses the caption layout unchanged except for a 29-digit code text and 422 px of bottom padding
 * in place of 180 px.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class LongCodeTemplate extends CaptionTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Called first; the 144 px top padding set below equals the parent's value.
        super.configure(settings);
        settings.getSymbology().setCodeText("99712345678901234567890103456");
        settings.setBottomPadding(Lengths.create(422f, GraphicsUnit.PIXEL));
        settings.setTopPadding(Lengths.create(144f, GraphicsUnit.PIXEL));
    }
}
