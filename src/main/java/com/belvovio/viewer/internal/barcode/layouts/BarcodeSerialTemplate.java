/*
 * Fills the settings in one pass with no parent call: a ten-digit code text, millimetre bar sizes,
 * matching short-bar heights for two postal setting groups, and pixel padding.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class BarcodeSerialTemplate implements AbstractTextWalker {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        settings.getSymbology().setCodeText("1139546554");
        settings.getSymbology().setBarHeight(Lengths.create(5.80f, GraphicsUnit.MILLIMETER));
        settings.getSymbology().setXDimension(Lengths.create(0.6f, GraphicsUnit.MILLIMETER));
        // The short bars of both setting groups get the same height, 63% of the 5.80 mm full bar
        // (3.654 / 5.80 = 0.63).
        settings.getSymbology().getAustralianPostSettings().setShortBarHeight(Lengths.create(3.6540003f, GraphicsUnit.MILLIMETER));
        settings.getSymbology().getPostalSettings().setShortBarHeight(Lengths.create(3.6540003f, GraphicsUnit.MILLIMETER));
        // Padding is given in pixels, unlike the millimetre bar sizes above.
        settings.setBottomPadding(Lengths.create(148, GraphicsUnit.PIXEL));
        settings.setTopPadding(Lengths.create(45, GraphicsUnit.PIXEL));
    }
}
