/*
 * Decodes TIFF regions from a byte array supplied through setData. That same array goes to an ARGB
 * loader in decodeStrip or to a raw loader in decodeTile, each picked by whether the image is
 * tiled. setData must be called before decoding, because the loaders are built from the field as
 * it is at call time. Both paths run through PixelRegionProcessor.processRegionWithProgress with
 * this reader's settings.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.packbits;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.source.DataSource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RegionHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffjpeg.StripArgbLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffjpeg.StripRawLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffjpeg.TileArgbLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffjpeg.TileRawLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRawDataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutils.TypeHelper;

public class RawDataLayer extends TiffRawDataReader {
    /**
     * Passed to loaders by reference, and getData returns this same array.
     */
    private byte[] data;

    public RawDataLayer(ImageData source, int defaultCompression, int defaultDepth, ImageLoadOptions imageloadOptions) {
        super(source, defaultCompression, defaultDepth, imageloadOptions);
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public void decodeStrip(DataSource dataSource, Rectangle2 rectangle, PixelProcessor processor) {
        RegionHandler handler;
        if (isTiled()) {
            handler = new TileArgbLoader(this, dataSource, processor, this.data);
        } else {
            handler = new StripArgbLoader(this, dataSource, processor, this.data);
        }

        // Only ARGB loaders that implement LoadContext get the container context here. The raw
        // loaders receive it through their constructors.
        if (TypeHelper.isInstanceOf(handler, LoadContext.class)) {
            ((LoadContext) handler).setContext(getContainer().getContext());
        }

        PixelRegionProcessor.processRegionWithProgress(rectangle.copy(), handler, getSettings());
    }

    @Override
    public void decodeTile(DataSource dataSource, Rectangle2 rectangle, ConversionOptions conversionOptions,
                              RawDataLoader processor) {
        RegionHandler handler;
        if (isTiled()) {
            // The tile loader also receives this reader's own getDataSource(), in addition to the
            // dataSource argument.
            handler = new TileRawLoader(this, dataSource, this.data, this.getDataSource(), conversionOptions,
                    processor,
                    getContainer().getContext()
            );
        } else {
            handler = new StripRawLoader(this, dataSource, this.data, conversionOptions, processor,
                    getContainer().getContext()
            );
        }

        PixelRegionProcessor.processRegionWithProgress(rectangle.copy(), handler, getSettings());
    }
}
