package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.RasterImageBase;

/**
 * Implements conversion of raster images into TIFF data.
 */
public class StripEncoder extends RasterImageBase {
    /**
     * image width
     */
    private final int width;
    /**
     * image height
     */
    private final int height;
    /**
     * The cursor
     */
    private int cursor;
    private TiffStripWriter lineEncoder;

    /**
     * Initializes a new instance of the <see cref="StripEncoder"/> class.
     *
     * @param options the options
     * @param width the width
     * @param height the height
     */
    public StripEncoder(TiffOptions3 options, int width, int height) {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void encode(int[] raster, Rectangle2 rectangle, PixelSink sink) {
        // The writer is built on the first call and keeps that sink. Later calls only add rows,
        // placed by the rectangle's bounds.
        if (lineEncoder == null) {
            lineEncoder = new TiffStripWriter(width, height, sink, getOptions());
        }

        lineEncoder.writeRows(raster, rectangle.getBounds());
    }
}
