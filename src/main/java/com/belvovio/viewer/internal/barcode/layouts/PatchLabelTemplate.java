/*
 * Sets every value in one pass with no parent call. It uses inch units for the bars, a text code
 * text, a 12 pt Arial font, and pixel padding of 202 above and 88 below.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class PatchLabelTemplate implements AbstractTextWalker {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        settings.getSymbology().setBarHeight(Lengths.create(2.0f, GraphicsUnit.INCH));
        settings.getSymbology().setXDimension(Lengths.create(0.08f, GraphicsUnit.INCH));
        // With a 0.08 in narrow element, a ratio of 2.5 gives wide elements of 0.2 in; the 2.0 in
        // bar is 25 narrow widths tall.
        settings.getSymbology().setWideNarrowRatio(2.5f);
        settings.getSymbology().setCodeText("Patch I");

        settings.getSymbology().getCodeTextStyle()
                .setFont(FontFactory.create("Arial", 12.0f, GraphicsUnit.POINT, 96.0f, 0));
        settings.setTopPadding(Lengths.create(202.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(88.0f, GraphicsUnit.PIXEL));
    }
}
