/*
 * Sets a 13-digit code text, a 32 mm bar, a 1.02 mm X dimension, a 4.8 mm border, a 12 pt Arial
 * font and pixel padding directly, with no parent call.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class TallMatrixTemplate implements AbstractTextWalker {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        settings.getSymbology().setCodeText("9876543210921");
        settings.getSymbology().setBarHeight(Lengths.create(32f, GraphicsUnit.MILLIMETER));
        settings.getSymbology().setXDimension(Lengths.create(1.02f, GraphicsUnit.MILLIMETER));
        // The border is about 4.7 times the X dimension (4.8 / 1.02).
        settings.getSymbology().getBorderSettings().setBorderThickness(Lengths.create(4.8f, GraphicsUnit.MILLIMETER));

        settings.getSymbology().getCodeTextStyle()
                .setFont(FontFactory.create("Arial", 12.0f, GraphicsUnit.POINT, 96.0f, 0));

        // 166 px above and 620 px below give 786 px of vertical padding.
        settings.setTopPadding(Lengths.create(166f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(620f, GraphicsUnit.PIXEL));
    }
}
