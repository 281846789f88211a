/*
 * Writes pixel rows through a PixelRowWriter that is created on the first decodeRows call and
 * reused afterwards, passing the colour model's pixel format with each batch.
 */
package com.belvovio.viewer.internal.compression;

import com.belvovio.viewer.internal.tiff2.ScanlineDecoder;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;

public class StripEncoder extends ScanlineDecoder {
    private final int width;
    private final int height;
    private PixelRowWriter encoder;

    public StripEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void decodeRows(int[] pixels, ColorModelSource colorModel, RowProcessor rowProcessor) {
        // The writer stays bound to the first call's RowProcessor; processors passed to later
        // calls are not used.
        if (encoder == null) {
            encoder = new PixelRowWriter(width, height, rowProcessor, getOptions());
        }
        // colorModel is dereferenced here, so a null colour model ends in a NullPointerException.
        encoder.writeRows(pixels, colorModel.getPixelFormat());
    }
}
