/*
 * Version-1 layer factory that builds each layer as an RleChannelReader, passing all arguments
 * through unchanged. Allocators that wrap it fold this version into their pixel format, so
 * choosing it over the version-0 DiagonalPaintContext changes both the format and the layer class.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfactories;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.color.PixelColor;
import com.belvovio.viewer.internal.c.a.ps.internal.layers.LayerInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageBlendState;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageLayerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.RleChannelReader;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class DateTime implements ImageLayerFactory {
    @Override
    public final short getVersion() {
        return 1;
    }

    @Override
    public final ImageBlendState createLayer(
            StreamContainer2 stream, long channelOffset, LayerInfo layerNode, ScanlineFiller filler, PixelColor transparentColor, PixelColor emptyColor, ImageLoadOptions options) {
        // A new reader per call; the factory itself keeps no state.
        return new RleChannelReader(stream, channelOffset, layerNode, filler, transparentColor, emptyColor, options);
    }
}
