/*
 * Takes the parent layout's settings and then sets a matrix aspect ratio of 2.0, an encode mode of
 * 0, and pixel padding of 68 above and 76 below.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class CompactCellTemplate extends ThickStrokeBarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Parent values come first, so the matrix settings and padding below are applied after
        // them.
        super.configure(settings);
        settings.getSymbology().getMatrixCodeSettings().setAspectRatio(2.0f);
        settings.setTopPadding(Lengths.create(68f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(76f, GraphicsUnit.PIXEL));
        settings.getSymbology().getMatrixCodeSettings().setEncodeMode(0);
    }
}
