/*
 * Decodes regions of a TIFF page by choosing a tile or strip region loader and running it over the
 * requested rectangle with PixelRegionProcessor.processRegionWithProgress and this reader's
 * settings. decodeStrip feeds a PixelProcessor, decodeTile feeds a RawDataLoader, and only
 * decodeTile disposes its loader. The default resolution is a static shared by every instance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.packbits;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.source.DataSource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ContextualRegionHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRawDataReader;

public class RasterPageLayer extends TiffRawDataReader {
    /**
     * Static, so a change made through the setter is seen by all instances.
     */
    private static int defaultResolution;

    public RasterPageLayer(ImageData source, int defaultCompression, int defaultDepth, ImageLoadOptions imageloadOptions) {
        super(source, defaultCompression, defaultDepth, imageloadOptions);
    }

    /**
     * Gets the default resolution.
     */
    public static int getDefaultResolution() {
        return defaultResolution;
    }

    /**
     * Sets the default resolution.
     */
    public static void setDefaultResolution(int value) {
        defaultResolution = value;
    }

    @Override
    public void decodeStrip(DataSource dataSource, Rectangle2 imageRectangle, PixelProcessor pixelProcessor) {
        // For tiled data the loader region is one tile placed at the origin. Otherwise it is the
        // requested rectangle.
        Rectangle2 pixelRegion = (isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileHeight()) : imageRectangle).copy();

        ContextualRegionHandler processor;
        if (isTiled()) {
            processor = new com.belvovio.viewer.internal.c.a.ps.internal.regionloaders.TileRegionLoader(this, dataSource, pixelProcessor, pixelRegion.copy());
        } else {
            // The strip loader is given the requested rectangle itself, not pixelRegion.
            processor = new com.belvovio.viewer.internal.c.a.ps.internal.regionloaders.StripRegionLoader(this, dataSource, pixelProcessor, imageRectangle.copy());
        }

        // The container's context is set before processing starts.
        processor.setContext(getContainer().getContext());
        PixelRegionProcessor.processRegionWithProgress(imageRectangle.copy(), processor, getSettings());
    }

    @Override
    public void decodeTile(DataSource dataSource, Rectangle2 imageRectangle, ConversionOptions conversionOptions,
                              RawDataLoader rawDataLoader) {
        Rectangle2 pixelRegion = (isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileHeight()) : imageRectangle).copy();

        // Declared as StripRawRegionLoader because a TileRawRegionLoader is assigned to it, which
        // the compiler allows only for a subtype.
        com.belvovio.viewer.internal.c.a.ps.internal.regionloaders.StripRawRegionLoader processor;
        if (isTiled()) {
            processor = new com.belvovio.viewer.internal.c.a.ps.internal.regionloaders.TileRawRegionLoader(this, dataSource, conversionOptions, rawDataLoader, pixelRegion.copy());
        } else {
            // Unlike in decodeStrip, both raw loaders receive pixelRegion.
            processor = new com.belvovio.viewer.internal.c.a.ps.internal.regionloaders.StripRawRegionLoader(this, dataSource, conversionOptions, rawDataLoader, pixelRegion.copy());
        }

        // Disposal runs even when processing throws.
        try {
            PixelRegionProcessor.processRegionWithProgress(imageRectangle.copy(), processor, getSettings());
        } finally {
            if (processor != null) {
                processor.dispose();
            }
        }
    }
}
