/*
 * Applies the parent layout's settings, then replaces the code text with one that ends in five
 * spaces.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;

public class ShortCodeTemplate extends TenDigitTallBarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
        // The trailing spaces belong to the literal.
        settings.getSymbology().setCodeText("1100000000000XY11     ");
    }
}
