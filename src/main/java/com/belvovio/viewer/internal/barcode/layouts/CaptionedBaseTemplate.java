/*
 * Holds the same settings as the caption layout except for 198 px of bottom padding.
 * EightDigitTemplate extends it with a code text.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class CaptionedBaseTemplate extends BaseMarginTemplate {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Called first so the 32 mm bar height replaces the inherited 15 mm; 32 / 0.6 gives a
        // height of about 53 times the X dimension.
        super.configure(settings);
        settings.getSymbology().setBarHeight(Lengths.create(32f, GraphicsUnit.MILLIMETER));
        settings.getSymbology().getCodeTextStyle()
                .setFont(FontFactory.create("Arial", 12.0f, GraphicsUnit.POINT, 96.0f, 0));
        settings.setTopPadding(Lengths.create(144f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(198f, GraphicsUnit.PIXEL));
    }
}
