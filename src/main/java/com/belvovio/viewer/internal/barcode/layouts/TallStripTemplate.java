/*
 * Keeps the base bar height and X dimension and adds padding of 80 px above and 384 px below, 464
 * px in all.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class TallStripTemplate extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Base sizes are set first; this class changes only the padding.
        super.configure(settings);
        settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(384f, GraphicsUnit.PIXEL));
    }
}
