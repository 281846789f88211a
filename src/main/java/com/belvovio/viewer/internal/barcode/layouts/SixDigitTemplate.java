/*
 * Sets a 6-digit code text, millimetre bar sizes and pixel padding directly, with no parent call.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class SixDigitTemplate implements AbstractTextWalker {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        settings.getSymbology().setCodeText("123456");
        // 6 mm over the 0.5 mm X dimension gives a bar 12 times the narrowest element width.
        settings.getSymbology().setBarHeight(Lengths.create(6f, GraphicsUnit.MILLIMETER));
        settings.getSymbology().setXDimension(Lengths.create(0.5f, GraphicsUnit.MILLIMETER));
        // 46 px above and 116 px below make 162 px of vertical padding.
        settings.setTopPadding(Lengths.create(46f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(116f, GraphicsUnit.PIXEL));
    }
}
