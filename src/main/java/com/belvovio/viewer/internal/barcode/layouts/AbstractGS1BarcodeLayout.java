/*
 * Sets a fixed sample code text on top of the parent margin template, and subclasses inherit that
 * text unless they set their own.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;

abstract class AbstractGS1BarcodeLayout extends BaseMarginTemplate {

    /**
     * Runs the parent configuration first so that the code text set here replaces any text the
     * parent chain set.
     */
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        settings.getSymbology().setCodeText("(01)1234567890123");
    }
}
