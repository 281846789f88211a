/*
 * Tunes a hexagon-grid symbol on top of the parent annotation setup. It sets the module size, the
 * hexagon encoding parameters and the font and spacing of the caption text. It then sets large
 * pixel paddings. It runs after super.configure, so every value here replaces the parent's.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;

class FontBarcodeLayout extends CaretAnnotation {
    @Override
    public void configure(final BarcodeRenderSettings settings) {
        super.configure(settings);

        // The X dimension is set in millimetres while the paddings below are in pixels. Lengths
        // carries the unit with each value.
        settings.getSymbology().setXDimension(Lengths.create(5.0f, GraphicsUnit.MILLIMETER));
        settings.getSymbology().getHexagonParameters().setAspectRatio(0.8660258f);
        // The encode mode, sub-mode and error correction values are passed to the hexagon
        // parameters as they are, and this code does no range checks on them.
        settings.getSymbology().getHexagonParameters().setEncodeMode(4);
        settings.getSymbology().getHexagonParameters().setSubMode(0);
        settings.getSymbology().getHexagonParameters().setErrorCorrection(-1);
        // Creates the caption font from a family name, a size of 12 points and further numeric
        // arguments passed straight to FontFactory.create.
        settings.getSymbology().getCodeTextParameters().setFont(FontFactory.create("Arial", 12.0f, GraphicsUnit.POINT, 96.0f, 0));
        // Sets the gap between the symbol and its caption text to 10 points.
        settings.getSymbology().getCodeTextParameters().getSpacing().setPoints(10.0f);

        // The top padding of 639 pixels is larger than the bottom padding of 579 pixels.
        settings.setTopPadding(Lengths.create(639.0f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(579.0f, GraphicsUnit.PIXEL));
    }
}
