/*
 * Runs the serial template and then sets the vertical pixel paddings, keeping the inherited code
 * text.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class NineDigitBarcodeLayout extends BarcodeSerialTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // The bottom padding of 158 pixels is the only value that differs from LeftBarcodeLayout,
        // which uses 226.
        settings.setTopPadding(Lengths.create(45.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(158.0f, GraphicsUnit.PIXEL));
    }
}
