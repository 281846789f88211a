/*
 * Reuses the seven-digit layout and replaces its code text. It adds supplement spacing that is
 * derived from the module width in millimetres times six. For example, a 0.33 mm module gives 1.98
 * mm. The module width is read after super.configure, so the spacing follows whatever width the
 * parent chain set.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class DateCodeBarcodeLayout extends SevenDigitBarcodeLayout {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.getSymbology().setCodeText("514141100906(8102)03");
        int moduleCount = 6;

        // Spacing of six module widths
        settings.getSymbology().getSupplementParameters().setSpacing(Lengths.create(settings.getSymbology().getModuleWidth().getMillimeters() * 6, GraphicsUnit.MILLIMETER));

        // These are the same paddings the seven-digit parent sets, so they are set again here and
        // stay fixed even if the parent's values change.
        settings.setTopPadding(Lengths.create(95.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(113.0f, GraphicsUnit.PIXEL));
    }
}
