package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.BlockDecoder;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.PixelConverter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * A mutable record. RasterImage2.getInfo overwrites several fields of the instance it gets from
 * the source.
 */
public class RawDataSettings2 {
    /// <summary>Gets or sets the raw pixel format.</summary>
    private PixelFormat2 pixelFormat;

    public PixelFormat2 getPixelFormat() {
        return pixelFormat;
    }

    /**
     * A null value is rejected, but the getter returns null until this is set. Partial-width raw
     * reads need it for bits per pixel.
     */
    public void setPixelFormat(PixelFormat2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        pixelFormat = value;
    }

    /// <summary>Gets or sets the pixel bounds.</summary>
    private ColorTable pixelBounds;

    public ColorTable getPixelBounds() {
        return pixelBounds;
    }

    public void setPixelBounds(ColorTable value) {
        pixelBounds = value;
    }

    /**
     * RasterImage2.getInfo stores the image's stored width here.
     */
    private int rowStride;

    public int getRowStride() {
        return rowStride;
    }

    public void setRowStride(int value) {
        rowStride = value;
    }

    /// <summary>Gets image palette.</summary>
    private PixelConverter palette;

    /**
     * There is no getter here, so the value can only be set.
     */
    public void setPalette(PixelConverter value) {
        palette = value;
    }

    /// <summary>Gets or sets image resolution.</summary>
    private BlockDecoder resolution;

    public BlockDecoder getResolution() {
        return resolution;
    }

    public void setResolution(BlockDecoder value) {
        resolution = value;
    }

    /// <summary>Gets or sets image width.</summary>
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    // Used as the number of bytes per row when raw data buffers are sized.
    private int height;

    public int getHeight() {
        return height;
    }

    /**
     * readRawData uses this as the byte length of a full row. DefaultRasterSource sets it to the
     * width times 4.
     */
    public void setHeight(int value) {
        height = value;
    }
}
