/*
 * Runs the grid table template and then sets a fixed GS1-style sample code text, without changing
 * any padding.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;

class GS1BarcodeLayout extends GridTableTemplate {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.getSymbology().setCodeText("(01)95012345678903(3103)000123");
    }

}
