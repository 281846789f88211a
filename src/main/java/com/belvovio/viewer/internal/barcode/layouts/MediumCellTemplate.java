/*
 * Applies the parent layout's settings and then sets only pixel padding, 80 above and 192 below.
 * The parent's symbology values are left as they are.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class MediumCellTemplate extends AbstractGS1BarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Must precede the padding so these values are applied last.
        super.configure(settings);
        settings.setTopPadding(Lengths.create(80f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(192f, GraphicsUnit.PIXEL));
    }
}
