package com.belvovio.viewer.internal.c.a.pd.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.BlockException;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.coding.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

/**
 * Abstract base class for TIFF frames that are represented by various strips of the related images.
 * 
 */
public abstract class TiffStripImage extends TiffFrameBase {

    /**
     * Both strip arrays must be present and of equal length, or a BlockException is thrown. The
     * checks run after the base constructor.
     */
    protected TiffStripImage(TiffOptions2 imageFormat, int width, int height) {
        super(imageFormat, width, height);

        if (imageFormat.getStripOffsets() == null || imageFormat.getStripByteCounts() == null) {
            throw new BlockException("Cannot read image data. The strip offset counts or strip byte counts were undefined.");
        }

        // Despite its name, this holds the number of strip offsets.
        long rowsPerChunk = imageFormat.getStripOffsets().length;
        if (rowsPerChunk != imageFormat.getStripByteCounts().length) {
            throw new BlockException("Cannot read image data. The strip offset counts and strip byte counts array lengths are not equal.");
        }
    }

    /**
     * Fills the strip according to supplied settings from the data stream to the destination area
     *
     * @param inStream
     * @param strip
     * @param dest
     */
    public abstract void readStrip(DataStream inStream, Rectangle2 strip, ImageEncoder dest);
}
