/*
 * Builds on the base sizes with a taller bar, a 12 pt Arial code-text font and pixel padding.
 * LongCodeTemplate extends it.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class CaptionTemplate extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Must run first: the 32 mm height set next replaces the parent's 15 mm, while the
        // parent's 0.6 mm X dimension is kept.
        super.configure(settings);
        settings.getSymbology().setBarHeight(Lengths.create(32f, GraphicsUnit.MILLIMETER));
        settings.getSymbology().getCodeTextStyle()
                .setFont(FontFactory.create("Arial", 12.0f, GraphicsUnit.POINT, 96.0f, 0));
        settings.setTopPadding(Lengths.create(144f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(180f, GraphicsUnit.PIXEL));
    }
}
