/*
 * Writes pixel rows through a PackedWriter built in the constructor straight to each call's
 * RowProcessor, with no compression stage in between.
 */
package com.belvovio.viewer.internal.compression;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;

public class PassThroughEncoder extends TiffPixelWriter {
    private final PackedWriter stripEncoder;

    public PassThroughEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        stripEncoder = createWriter(getOptions(), width, height, getRowsPerStrip());
    }

    @Override
    public void decodeRows(int[] pixels, ColorModelSource colorModel, RowProcessor rowProcessor) {
        // A null pixel array writes nothing.
        if (pixels != null) {
            stripEncoder.writeTo(pixels, rowProcessor);
        }
    }
}
