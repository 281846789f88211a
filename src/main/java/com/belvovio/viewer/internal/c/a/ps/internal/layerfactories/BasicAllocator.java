/*
 * Base for allocators that pair a fixed PixelFormat2 with a wrapped ImageLayerFactory that builds
 * the layer. createLayer asks the subclass for a new ScanlineFiller and hands it, with every other
 * argument unchanged, to the wrapped factory. It then calls finishRead on the result before
 * returning it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.color.PixelColor;
import com.belvovio.viewer.internal.c.a.ps.internal.layers.LayerInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageBlendState;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.MaskedImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PixelFormat2;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

abstract class BasicAllocator implements MaskedImageLayerFactory {
    protected BasicAllocator(short version, int targetBpp, ImageLayerFactory factory) {
        // The wrapped factory's version is read once and fixed into the format, so one subclass
        // reports a different format for each factory it wraps.
        pixelFormat = new PixelFormat2(version, factory.getVersion(), targetBpp);
        this.factory = factory;
    }

    private final PixelFormat2 pixelFormat;
    private final ImageLayerFactory factory;

    @Override
    public final PixelFormat2 getPixelFormat() {
        return pixelFormat;
    }

    @Override
    public final ImageBlendState createLayer(
            StreamContainer2 stream, long channelOffset, LayerInfo layerNode, ColorPalette2 palette, PixelColor transparentColor, PixelColor emptyColor, ImageLoadOptions options) {
        // createFiller runs once per layer, so each layer gets its own filler.
        ImageBlendState result = this.factory.createLayer(stream, channelOffset, layerNode, createFiller(palette), transparentColor, emptyColor, options);
        // finishRead is called before the caller sees the layer.
        result.finishRead();
        return result;
    }

    /**
     * Subclasses return the filler passed straight to the wrapped factory; called once per
     * createLayer.
     */
    protected abstract ScanlineFiller createFiller(ColorPalette2 palette);
}
