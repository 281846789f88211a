/*
 * Takes the parent layout's settings and sets a 14-digit code text prefixed with (01), with 144 px
 * of padding above and 268 px below.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class GtinCheckTemplate extends GS1ContentBarcodeLayout {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Called first, so the text and padding here are applied after the parent's.
        super.configure(settings);
        settings.getSymbology().setCodeText("(01)12345678901231");
        settings.setTopPadding(Lengths.create(144f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(268f, GraphicsUnit.PIXEL));
    }
}
