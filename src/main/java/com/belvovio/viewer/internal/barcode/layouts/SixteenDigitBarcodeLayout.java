/*
 * Runs the base margin template and then sets a fixed sample code text and vertical pixel
 * paddings, each replacing the parent's.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class SixteenDigitBarcodeLayout extends BaseMarginTemplate {

    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // The text starts with a letter followed by sixteen digits, and it is passed to the
        // symbology as it is.
        settings.getSymbology().setCodeText("I1234567890123456");

        // The bottom padding of 640 pixels is eight times the 80-pixel top padding.
        settings.setTopPadding(Lengths.create(80.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(640.0f, GraphicsUnit.PIXEL));
    }

}
