/*
 * Configures the stacked parameters after the parent annotation setup has run. It sets an aspect
 * ratio, the default text encoding and encode mode 0, along with vertical pixel paddings. Every
 * value replaces what the parent chain set.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.external.vendor.barcode.core.encoding.text.codec.TextEncoding;
import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class ThickStrokeBarcodeLayout extends CaretAnnotation {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // The stacked aspect ratio is 3, and it changes only the stacked parameters, not the grid
        // or hexagon ones.
        settings.getSymbology().getStackedParameters().setAspectRatio(3.0f);
        settings.setTopPadding(Lengths.create(101.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(172.0f, GraphicsUnit.PIXEL));
        // TextEncoding.from wraps the default encoding for the stacked parameters.
        settings.getSymbology().getStackedParameters().setTextEncoding(TextEncoding.from(TextEncoding.getDefault()));

        // Encode mode 0 is passed through as it is, and nothing here checks the value.
        settings.getSymbology().getStackedParameters().setEncodeMode(0);
    }
}
