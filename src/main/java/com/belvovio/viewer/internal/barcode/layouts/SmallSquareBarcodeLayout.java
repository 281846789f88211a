/*
 * Runs the parent annotation setup, then sets equal vertical paddings and a fixed sample code text
 * containing symbols and letters.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class SmallSquareBarcodeLayout extends CaretAnnotation {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // 100 pixels above and below makes the vertical margins symmetric.
        settings.setTopPadding(Lengths.create(100.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(100.0f, GraphicsUnit.PIXEL));
        // Setting the code text after the paddings has no effect on the result, because the calls
        // change separate properties.
        settings.getSymbology().setCodeText("+A99912345/$$1022LOT123/Q500N");
    }
}
