/*
 * Runs the parent template and then sets a twelve-digit sample code text and the vertical pixel
 * paddings, overriding the parent's values.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class TwelveDigitBarcodeLayout extends Ean13SmallTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // This replaces the code text from the parent chain because it runs after super.configure.
        settings.getSymbology().setCodeText("977012345678");

        // The 95-pixel top padding matches the seven- and eight-digit layouts, and the bottom
        // padding is 104 pixels.
        settings.setTopPadding(Lengths.create(95.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(104.0f, GraphicsUnit.PIXEL));
    }
}
