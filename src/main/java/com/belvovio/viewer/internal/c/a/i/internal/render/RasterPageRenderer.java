/*
 * Reads a TIFF page's pixels into a destination area by picking a tile-based or strip-based
 * operation and running it through AreaProcessor with the reader's layout. readRaster produces
 * pixels through a photometric operation, while readRasterWithPalette produces raw data through a
 * byte decoder that it closes afterwards. For tiled pages each operation works on a region of one
 * tile at the origin; otherwise it works on the destination rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.render;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.core.lib.imaging.internal.decoders.ByteDecoder;
import com.belvovio.viewer.internal.core.lib.imaging.internal.decoders.TiledByteDecoder;
import com.belvovio.viewer.internal.core.lib.imaging.internal.decoding.ByteDecoderBase;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.tile.PhotometricRenderer;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.tile.TileRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.core.lib.imaging.internal.resampling.PhotometricAreaOperation;
import com.belvovio.viewer.internal.tiff3.TiffRasterReader;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * Provides an optimized function to read raster data into a ARGB pixel buffer.
 *
 */
public class RasterPageRenderer extends TiffRasterReader {

    /**
     * Initializes a new instance of the <see cref="RasterPageRenderer"/> class.
     *
     * @param imageOptions The options to use to interpret the image.
     * @param width        The image width.
     * @param height       The image height.
     * @param loadOptions  The options to use to load the image.
     */
    public RasterPageRenderer(TiffImageOptions imageOptions, int width, int height, LoadOptions2 loadOptions) {
        super(imageOptions, width, height, loadOptions);
    }

    @Override
    public void readRaster(DataReader reader, Rectangle2 destinationRect, PixelProcessor processor) {
        // With 256x256 tiles the region is (0, 0, 256, 256) wherever destinationRect lies, so it
        // covers one tile rather than the requested area; strip images reuse destinationRect
        // unchanged.
        Rectangle2 region = isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileHeight()) : destinationRect;
        PhotometricAreaOperation operation = isTiled() ? new PhotometricRenderer(this, reader, processor, region) : new TileRenderer(this, reader, processor, destinationRect);

        // The photometric interpretation must be set before processing starts, because the
        // operation converts every area it visits with it.
        operation.setPhotometric(getOptions().getDefaultPhotometric());

        AreaProcessor.processAreaWithProgress(destinationRect, operation, getLayout());
    }

    @Override
    public void readRasterWithPalette(DataReader reader, Rectangle2 destinationRect, RawDataSettings2 rawInfo, RawDataProcessor rawProcessor) {
        // Same rule as in readRaster: a single tile at the origin when tiled, otherwise the
        // destination rectangle.
        Rectangle2 region = isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileHeight()) : destinationRect;

        ByteDecoderBase decoder = isTiled()
                ? new TiledByteDecoder(this, reader, rawInfo, rawProcessor, region)
                : new ByteDecoder(this, reader, rawInfo, rawProcessor, region);

        // The try/finally makes sure the decoder is closed even when processing throws part way
        // through.
        try {
            AreaProcessor.processAreaWithProgress(destinationRect, decoder, getLayout());
        } finally {
            decoder.close();
        }
    }
}
