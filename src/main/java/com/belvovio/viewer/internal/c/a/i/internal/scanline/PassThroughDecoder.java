/*
 * Passes integer pixel rasters straight to the destination without compressing them. A pixel
 * writer is built on the first readIntRaster call and kept until releaseResources. A new RowSink
 * around the current target is created on every call that carries data, so each call writes to the
 * target it was given. Byte rasters are not supported.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanline;

import com.belvovio.viewer.internal.core.api.imaging.Comparison;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.rastersink.AbstractRasterSink;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class PassThroughDecoder extends TiffRasterLoader {
    private TiffPixelWriter tiler;
    private RowSink sink;

    public PassThroughDecoder(TiffImageOptions options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public void readIntRaster(int[] sourceData, Rectangle2 targetRegion, Comparison target) {
        if (this.tiler == null) {
            TiffImageOptions options = getOptions();
            this.tiler = createLoader(options, getImageWidth(), getImageHeight(), getDataSink());
        }

        // A null raster still builds the writer, but writes nothing and leaves the previous sink
        // in place.
        if (sourceData != null) {
            this.sink = new RowSink(target, getOptions());
            this.tiler.writePixels(sourceData, targetRegion, this.sink);
        }
    }

    @Override
    public void readByteRaster(byte[] sourceData, Rectangle2 targetRegion, Comparison target, RawDataSettings2 rawSettings) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources() {
        if (this.tiler != null) {
            this.tiler.dispose();
            this.tiler = null;
        }

        super.releaseResources();
    }

    private static class RowSink extends AbstractRasterSink<Comparison> {
        public RowSink(Comparison target, TiffImageOptions options) {
            super(target, options);
        }

        @Override
        public void finishRow() {
            // Row completion goes straight to the destination's own finishRow, with no
            // intermediate buffer.
            this.getDelegate().finishRow();
        }
    }
}
