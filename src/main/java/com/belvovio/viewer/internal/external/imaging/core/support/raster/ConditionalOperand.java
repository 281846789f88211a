/*
 * Holds the settings for a block encode: pixel format, palette, offset, byte and block transforms,
 * sample size and row stride. Renderer's DelegatingEncoder creates one with a 32-bit format and a
 * row stride, Renderer.getState then adds the transforms and sample size, and allocateRawData
 * reads the format and row stride to size its buffers.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.BlockTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ByteTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public class ConditionalOperand {
    private PixelTable palette;
    private int offset;
    private ByteTransform byteTransform;
    private BlockTransform blockTransform;
    private int sampleSize;
    private int rowStride;
    private PixelFormat2 format;

    public PixelFormat2 getFormat() {
        return format;
    }

    /**
     * The format is the only setting checked for null; allocateRawData calls its getBitsPerPixel
     * for partial-width regions.
     */
    public void setFormat(PixelFormat2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.format = value;
    }

    public PixelTable getPalette() {
        return palette;
    }

    public void setPalette(PixelTable value) {
        this.palette = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public void setByteTransform(ByteTransform value) {
        this.byteTransform = value;
    }

    public BlockTransform getBlockTransform() {
        return blockTransform;
    }

    public void setBlockTransform(BlockTransform value) {
        this.blockTransform = value;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int value) {
        this.sampleSize = value;
    }

    public int getRowStride() {
        return rowStride;
    }

    /**
     * Bytes per full row; allocateRawData uses it unchanged when a region spans the whole width,
     * e.g. width 100 at 32 bits per pixel gives 400.
     */
    public void setRowStride(int value) {
        this.rowStride = value;
    }
}
