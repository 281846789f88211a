/*
 * Version-0 layer factory that builds each layer as a PsdFileRaster, passing all arguments through
 * unchanged. Allocators that wrap it fold this version into their pixel format, so choosing it
 * over the version-1 DateTime changes both the format and the layer class.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.color.PixelColor;
import com.belvovio.viewer.internal.c.a.ps.internal.layers.LayerInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageBlendState;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdFileRaster;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class DiagonalPaintContext implements ImageLayerFactory {
    @Override
    public final short getVersion() {
        return 0;
    }

    @Override
    public final ImageBlendState createLayer(
            StreamContainer2 stream, long channelOffset, LayerInfo layerNode, ScanlineFiller filler, PixelColor transparentColor, PixelColor emptyColor, ImageLoadOptions options) {
        // A new raster per call; the factory itself keeps no state.
        return new PsdFileRaster(stream, channelOffset, layerNode, filler, transparentColor, emptyColor, options);
    }
}
