/*
 * Applies the base margin template and then shapes the grid parameters into one row of ten columns
 * with a fixed aspect ratio. It then sets the vertical pixel paddings.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class ScaledBarcodeLayout extends BaseMarginTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);
        // These grid values replace any grid settings from the parent chain: an aspect ratio of 8,
        // 10 columns and 1 row.
        settings.getSymbology().getGridParameters().setAspectRatio(8.0f);
        settings.getSymbology().getGridParameters().setColumns(10);
        settings.getSymbology().getGridParameters().setRows(1);

        // The paddings are 61 pixels at the top and 162 at the bottom.
        settings.setTopPadding(Lengths.create(61.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(162.0f, GraphicsUnit.PIXEL));
    }
}
