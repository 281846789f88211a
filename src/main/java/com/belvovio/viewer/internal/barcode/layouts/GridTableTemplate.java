/*
 * Applies the parent layout's settings and then sets every PDF417 option it touches. It also sets
 * a 4 mm X dimension, a 12 pt Arial font, and pixel padding of 225 above and 285 below.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeRenderSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.GraphicsUnit;
import com.belvovio.viewer.internal.barcode.settings.Lengths;
import com.belvovio.viewer.internal.barcode.settings.Pdf417EncodeMode;

class GridTableTemplate extends CaretAnnotation {
    @Override
    public void configure(BarcodeRenderSettings settings) {
        // Runs first, so each PDF417 value below is applied after whatever the parent set.
        super.configure(settings);
        // The same -1 value goes to columns, max columns, rows and max rows, so all four are set
        // alike.
        settings.getSymbology().getPdf417Settings().setColumns(-1);
        settings.getSymbology().getPdf417Settings().setMaxColumns(-1);
        settings.getSymbology().getPdf417Settings().setEncodeMode(Pdf417EncodeMode.AUTO);
        settings.getSymbology().getPdf417Settings().setErrorLevel(3);
        settings.getSymbology().getPdf417Settings().setTruncate(false);
        settings.getSymbology().getPdf417Settings().setRows(-1);
        settings.getSymbology().getPdf417Settings().setMaxRows(-1);
        settings.getSymbology().setXDimension(Lengths.create(4f, GraphicsUnit.MILLIMETER));

        settings.getSymbology().getCodeTextStyle()
                .setFont(FontFactory.create("Arial", 12.0f, GraphicsUnit.POINT, 96.0f, 0));

        settings.setTopPadding(Lengths.create(225f, GraphicsUnit.PIXEL));
        settings.setBottomPadding(Lengths.create(285f, GraphicsUnit.PIXEL));
    }
}
