/*
 * Applies the parent layout's settings, then fixes the stacked layout at 2 rows with an aspect
 * ratio of 34. It also sets padding of 95 px above and 113 px below.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class TwoRowCellTemplate extends DateCodeBarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Must come first so the stacked values below take effect after any the parent set.
        super.configure(settings);
        settings.getSymbology().getStackedSettings().setAspectRatio(34);
        settings.setTopPadding(Lengths.create(95f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(113f, GraphicsUnit.PIXEL));
        settings.getSymbology().getStackedSettings().setRows(2);
    }
}
