/*
 * Lets a region renderer pull decoded bytes for any rectangle from the packed strip decoder.
 * renderRegion hands the work to a YCbCrRenderer with this object as the callback. Each
 * loadRegionBytes call retargets the shared decoder, skips x bits, decodes, converts the bytes and
 * finishes the region.
 */
package com.belvovio.viewer.internal.c.a.i.internal.strips;

import com.belvovio.viewer.internal.drawing3.Comment2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.bytes.ByteConverter;
import com.belvovio.viewer.internal.tiff.codec.PackedBitDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.region.ByteRegionReader;
import com.belvovio.viewer.internal.c.a.i.internal.region.ColorConversionUtil;
import com.belvovio.viewer.internal.c.a.i.internal.region.YCbCrRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.render.RasterPageRenderer;

public class PackedStripRegionReader extends PackedStripDecoder implements ByteRegionReader {
    private final RasterPageRenderer pageRenderer;

    public PackedStripRegionReader(RasterPageRenderer drawRenderer, DataReader stream, RawDataSettings2 settings, Comment2 rawData, Rectangle2 rectangle) {
        super(drawRenderer, stream, settings, rawData, rectangle);
        pageRenderer = drawRenderer;
    }

    @Override
    public void renderRegion(Rectangle2 rect) {
        // overrideSettings is used instead of settings whenever it is non-null.
        new YCbCrRenderer(pageRenderer.getImageWidth(), pageRenderer.getRowWidth(),
                pageRenderer.getTileHeight(), reader,
                overrideSettings != null ? overrideSettings : settings, rawData).renderRegion(rect, this);
    }

    @Override
    public final byte[] loadRegionBytes(int x, int y, int z, Rectangle2 rectangle) {
        // Each call gets a fresh target that uses the tile row width and strip index 0; its flag
        // is true only for photometric 0.
        decoder.setTarget(new PackedBitDecoder(rectangle, pageRenderer.getRowWidth(), 0, pageRenderer.getDirectory().getPhotometric() == 0));
        decoder.skipBits(x);

        byte[] byteData = decoder.decodeBytes(rectangle);
        ByteConverter.convert(byteData, 0, byteData.length);
        // Color conversion always takes settings, not overrideSettings.
        ColorConversionUtil.convert(byteData, rectangle, settings, pageRenderer);
        return finishRegion(byteData, rectangle);
    }
}
