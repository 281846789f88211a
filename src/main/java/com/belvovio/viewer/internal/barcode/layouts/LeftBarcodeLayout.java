/*
 * Applies the serial template and then sets only the vertical paddings, keeping the code text the
 * parent chain chose.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class LeftBarcodeLayout extends BarcodeSerialTemplate {

    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // The top padding of 45 pixels is the same as the other serial-template layouts, and the
        // bottom padding is 226 pixels.
        settings.setTopPadding(Lengths.create(45.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(226.0f, GraphicsUnit.PIXEL));
    }

}
