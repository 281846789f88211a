/*
 * Sets the bar height and X dimension that subclasses start from. Subclasses such as
 * CaptionTemplate call this first and then add padding or overwrite values.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

abstract class BaseMarginTemplate implements AbstractTextWalker {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // 15 mm is 25 times the 0.6 mm X dimension set next (15 / 0.6 = 25).
        settings.getSymbology().setBarHeight(Lengths.create(15f, GraphicsUnit.MILLIMETER));
        settings.getSymbology().setXDimension(Lengths.create(0.6f, GraphicsUnit.MILLIMETER));
    }
}
