package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwOverflowException;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffstream.TiffOutputStream;

/**
 * Base class for the codecs that read strip-based image data.
 */
public abstract class StripDecoder extends DecoderBase {
    /**
     * Both strip arrays must be present and of equal length, because each strip needs one offset
     * and one byte count. Anything else fails here, before any data is read.
     */
    protected StripDecoder(TiffOptions2 dataOptions2, int width, int height) {
        super(dataOptions2, width, height);
        long[] stripOffsets = dataOptions2.getStripOffsets();
        long[] stripByteCounts = dataOptions2.getStripByteCounts();
        if (!(stripOffsets != null && stripByteCounts != null)) {
            throw new LzwOverflowException("Cannot read image data. " + "The strip offset counts or strip byte counts were undefined.");
        }
        if (stripOffsets.length != stripByteCounts.length) {
            throw new LzwOverflowException("Cannot read image data. " + "The strip offset counts and strip byte counts array lengths are not equal.");
        }
    }

    /**
     * Reads the data from the given <paramref name="dataStream"/> into the
     * given <paramref name="image"/>.
     *
     * @param dataStream The stream to read data from.
     * @param image      The image to read data into.
     * @param window     The sink that receives the pixels.
     */
    public abstract void decode(TiffOutputStream dataStream, ColorModelSource image, ColorTransform window);
}
