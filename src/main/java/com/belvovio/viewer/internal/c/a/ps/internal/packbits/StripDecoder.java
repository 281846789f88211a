/*
 * Decodes strip or tile data by choosing one of three region processors per call, based on
 * useSimpleReader() and the planar configuration, then driving it over the requested rectangle
 * through PixelRegionProcessor with progress reporting. It follows the same selection order as
 * RasterDecoderBase but uses a different set of readers and has no row-decoding hooks. Each
 * processor is disposed in a finally block, so disposal runs whether processing completes or
 * throws.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.packbits;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.core.imaging.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.BaseRasterProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.ColorConvertingProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffimage.BufferedDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffimage.PlanarStreamDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffimage.StripImageReader;
import com.belvovio.viewer.internal.core.imaging.ps.internal.tiffimage.TiffStripReader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffimage.TiffTileReader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffimage.TiledStripDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRawDataReader;
import com.belvovio.viewer.internal.core.imaging.ps.io.data.source.DataSource;

/**
 * Decoder that chooses the appropriate strip or tile reader based on the
 * planar configuration.
 */
public class StripDecoder extends TiffRawDataReader {
    /**
     * Static, so one value is shared by all StripDecoder instances; it is reached only through
     * getV1 and setV1.
     */
    private static int v1;

    public StripDecoder(ImageData imageData, int fillOrder, int photometricX,
                        ImageLoadOptions loadOptions) {
        super(imageData, fillOrder, photometricX, loadOptions);
    }

    public static int getV1() {
        return v1;
    }

    public static void setV1(int value) {
        v1 = value;
    }

    @Override
    public void decodeStrip(DataSource stripSource, Rectangle2 sourceRectangle, PixelProcessor output) {
        int planar = getOptions().getPlanarConfiguration();
        // useSimpleReader() wins over the planar value; otherwise configuration 1 picks
        // TiffTileReader and any other value picks TiffStripReader. BufferedDecoder, unlike the
        // other two, is not given the rectangle.
        BaseRasterProcessor decoder = useSimpleReader()
                ? new BufferedDecoder(this, stripSource, output, getContext().getMemoryScope())
                : (planar == 1
                ? new TiffTileReader(this, stripSource, output, sourceRectangle.copy(), getContext().getMemoryScope())
                : new TiffStripReader(this, stripSource, output, sourceRectangle.copy(), getContext().getMemoryScope()));
        try {
            // The progress driver and the reader above each receive the result of their own copy()
            // call rather than sourceRectangle itself.
            PixelRegionProcessor.processRegionWithProgress(sourceRectangle.copy(), decoder, getProgressHandler());
        } finally {
            if (decoder != null) {
                decoder.dispose();
            }
        }
    }

    @Override
    public void decodeTile(DataSource tileSource, Rectangle2 sourceRectangle, ConversionOptions format, RawDataLoader output) {
        // Tiles use the same precedence: the simple reader gives PlanarStreamDecoder, otherwise 1
        // gives StripImageReader and other values give TiledStripDecoder. All three are handled
        // through the ColorConvertingProcessor type.
        ColorConvertingProcessor processor = useSimpleReader()
                ? new PlanarStreamDecoder(this, tileSource, format, output)
                : (getOptions().getPlanarConfiguration() == 1
                ? new StripImageReader(this, tileSource, format, output, sourceRectangle.copy())
                : new TiledStripDecoder(this, tileSource, format, output, sourceRectangle.copy()));
        try {
            PixelRegionProcessor.processRegionWithProgress(sourceRectangle.copy(), processor, getProgressHandler());
        } finally {
            // Runs on both normal and exceptional exit from processing.
            if (processor != null) {
                processor.dispose();
            }
        }
    }
}
