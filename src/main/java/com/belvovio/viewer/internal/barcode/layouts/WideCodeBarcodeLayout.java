/*
 * Runs the base margin template, then sets vertical pixel paddings and a fixed sample code text
 * made of symbols, letters and digits.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class WideCodeBarcodeLayout extends BaseMarginTemplate {

    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // The top padding of 600 pixels is three times the 200-pixel bottom padding.
        settings.setTopPadding(Lengths.create(600.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(200.0f, GraphicsUnit.PIXEL));
        // This replaces any code text from the base margin template because it runs after
        // super.configure.
        settings.getSymbology().setCodeText("+A99912345675P");
    }

}
