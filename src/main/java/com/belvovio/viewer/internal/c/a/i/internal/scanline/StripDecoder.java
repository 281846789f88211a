/*
 * Forwards integer pixel rasters to a StripSink that holds the per-image state. The sink is built
 * on the first readIntRaster call from the constructor's width and height, the first call's
 * target, the options, the data sink and the decoder state. Every call then hands it the pixels
 * and region directly. Byte rasters are not supported, and releaseResources disposes the sink
 * before the base cleanup.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanline;

import com.belvovio.viewer.internal.core.api.imaging.Comparison;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.tiff3.TiffRasterDecoder;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class StripDecoder extends TiffRasterDecoder
{
    /**
     * Kept alongside the values passed to the base class, because the StripSink is built from
     * these fields.
     */
    private final int width;
    private final int height;
    private StripSink rowSink;

    public StripDecoder(TiffImageOptions options, int width, int height)
    {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void readIntRaster(int[] sourceData, Rectangle2 targetRegion, Comparison target)
    {
        // A later call's target is ignored until releaseResources clears the sink.
        if (this.rowSink == null)
        {
            rowSink = new StripSink(width, height, target, getOptions(), getDataSink(), getDecoderState());
        }

        rowSink.writePixels(sourceData, targetRegion);
    }

    @Override
    public void readByteRaster(byte[] sourceData, Rectangle2 targetRegion, Comparison target, RawDataSettings2 rawSettings)
    {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources()
    {
        if (this.rowSink != null)
        {
            this.rowSink.dispose();
            this.rowSink = null;
        }

        super.releaseResources();
    }
}
