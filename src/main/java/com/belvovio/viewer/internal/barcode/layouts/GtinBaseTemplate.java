/*
 * Abstract step that sets a code text starting with (01) after the parent's settings.
 * SmallCodeTemplate builds on it.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;

abstract class GtinBaseTemplate extends CaretAnnotation {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        super.configure(settings);
        settings.getSymbology().setCodeText("(01)12345678901234");
    }
}
