/*
 * Sets a 12-digit code text, millimetre bar sizes, an 8 pt Arial code-text font and pixel padding,
 * with no parent call. Ean8Template reuses all of it and changes only the text and the padding.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class Ean13SmallTemplate implements AbstractTextWalker {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        settings.getSymbology().setCodeText("590123412345");
        // 22.85 mm over the 0.33 mm X dimension gives a bar about 69 times the narrowest element
        // width.
        settings.getSymbology().setBarHeight(Lengths.create(22.85f, GraphicsUnit.MILLIMETER));
        settings.getSymbology().setXDimension(Lengths.create(0.33f, GraphicsUnit.MILLIMETER));

        settings.getSymbology().getCodeTextStyle()
                .setFont(FontFactory.create("Arial", 8.0f, GraphicsUnit.POINT, 96.0f, 0));

        settings.setTopPadding(Lengths.create(95f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(104f, GraphicsUnit.PIXEL));
    }
}
