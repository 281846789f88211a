package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;

/**
 * Base class for the codecs that process image data row by row.
 */
public abstract class ScanlineDecoder extends DecoderBase {
    /**
     * Only passes the options and size on. All row handling belongs to subclasses.
     */
    protected ScanlineDecoder(TiffOptions2 dataOptions2, int width, int height) {
        super(dataOptions2, width, height);
    }

    /**
     * Processes the given pixel rows of the <paramref name="image"/> and provides
     * the result to the given <paramref name="dataSink"/>.
     *
     * @param readBuffer The pixel rows to process.
     * @param image      The image the rows belong to.
     * @param dataSink   The sink to push the data into.
     */
    public abstract void decodeRows(int[] readBuffer, ColorModelSource image, RowProcessor dataSink);
}
