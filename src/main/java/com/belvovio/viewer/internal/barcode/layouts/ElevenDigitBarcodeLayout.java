/*
 * Applies the captioned base template and then fixes an eleven-digit sample code text and the
 * vertical paddings. Each value overrides the parent's.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class ElevenDigitBarcodeLayout extends CaptionedBaseTemplate {

    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.getSymbology().setCodeText("01234567890");

        // The bottom padding of 234 pixels is more than the top padding of 144 pixels, which
        // leaves extra space below the symbol.
        settings.setTopPadding(Lengths.create(144.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(234.0f, GraphicsUnit.PIXEL));
    }
}
