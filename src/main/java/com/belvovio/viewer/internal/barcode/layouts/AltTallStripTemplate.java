/*
 * Adds fixed vertical padding to the base bar height and X dimension: 80 px above and 384 px
 * below, so 464 px in all.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class AltTallStripTemplate extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Runs first, so the padding set here is layered on top of the base sizes.
        super.configure(settings);
        settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(384f, GraphicsUnit.PIXEL));
    }
}
