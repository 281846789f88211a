/*
 * Configures the parent policy settings and then replaces the code text and the vertical paddings
 * with fixed values.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class ExtendedGS1BarcodeLayout extends ContextPolicies {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // This text overwrites whatever the parent chain set. AbstractGS1BarcodeLayout uses the
        // same text, but this class does not extend it.
        settings.getSymbology().setCodeText("(01)1234567890123");

        // The pixel paddings are 143 at the top and 268 at the bottom.
        settings.setTopPadding(Lengths.create(143.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(268.0f, GraphicsUnit.PIXEL));
    }
}
