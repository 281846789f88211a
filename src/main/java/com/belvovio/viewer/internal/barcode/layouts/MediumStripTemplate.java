/*
 * Keeps the base 15 mm bar and 0.6 mm X dimension and adds padding of 80 px above and 230 px
 * below, 310 px in all.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class MediumStripTemplate extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Base sizes are set first; the parent sets no padding of its own.
        super.configure(settings);
        settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(230f, GraphicsUnit.PIXEL));
    }
}
