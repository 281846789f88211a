/*
 * A mutable holder of decoding settings: palette, bit depth, filter, transform, channel count,
 * bits per pixel and pixel format, each with its own setter.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentNullException3;

public class RasterSettings {
    private com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.ImageSource colorPalette;
    private int bitDepth;
    private com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.FilterApplier filter;
    private com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.BlockCopier transform;
    private int channelCount;
    private int bitsPerPixel;

    /**
     * Null until setPixelFormat is called, so getPixelFormat can return null. The setter itself
     * rejects null with ArgumentNullException3.
     */
    private PixelFormat2 pixelFormat;

    public final PixelFormat2 getPixelFormat() {
        return pixelFormat;
    }

    public final void setPixelFormat(PixelFormat2 value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        pixelFormat = value;
    }

    public final com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.ImageSource getColorPalette() {
        return colorPalette;
    }

    public final void setColorPalette(com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.ImageSource value) {
        // Unlike the pixel format, a null palette is accepted as is.
        colorPalette = value;
    }

    public final void setBitDepth(int value) {
        bitDepth = value;
    }

    public final void setFilter(com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.FilterApplier value) {
        filter = value;
    }

    public final void setTransform(com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.BlockCopier value) {
        transform = value;
    }

    public final void setChannelCount(int value) {
        channelCount = value;
    }

    public final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public final void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }
}
