/*
 * Takes the parent layout's settings and then sets a stacked aspect ratio of 33 and pixel padding
 * of 148 above and 100 below.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class LargeCellTemplate extends AbstractGS1BarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Runs first, so the values below are applied after the parent's. MediumCellTemplate
        // shares this parent but sets no aspect ratio.
        super.configure(settings);
        settings.getSymbology().getStackedSettings().setAspectRatio(33);
        settings.setTopPadding(Lengths.create(148f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(100f, GraphicsUnit.PIXEL));
    }
}
