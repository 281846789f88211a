/*
 * Builds on the caption template and then sets a fixed sample code text and vertical pixel
 * paddings, each overriding the parent's.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class GS1ContentBarcodeLayout extends CaptionTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.getSymbology().setCodeText("(01)95012345678903(3103)000123");

        // The bottom padding of 378 pixels is more than double the top padding of 144 pixels,
        // which leaves room below the symbol.
        settings.setTopPadding(Lengths.create(144.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(378.0f, GraphicsUnit.PIXEL));
    }

}
