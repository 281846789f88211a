/*
 * Passes each pixel region to a TiffPredictorEncoder sized to the whole image, which is created on
 * the first readIntRow and bound to that call's sink. releaseBuffers disposes it, so a later call
 * builds a fresh one; byte rows are not supported.
 */
package com.belvovio.viewer.internal.tiff.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.DisposableRasterSource;

public class LzwEncoder extends DisposableRasterSource {
    /**
     * Image size kept so the encoder can be built lazily on the first row.
     */
    private final int width;
    private final int height;
    private TiffPredictorEncoder encoder;

    public LzwEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void readIntRow(int[] pixels, Rectangle2 rectangle2, SeekableSink sink) {
        if (this.encoder == null) {
            this.encoder = new TiffPredictorEncoder(this.width, this.height, sink, this.getOptions(), this.getMemoryManager());
        }

        this.encoder.encodeTile(pixels, rectangle2);
    }

    @Override
    public void readByteRow(byte[] bytes, Rectangle2 rectangle2, SeekableSink seekableSink, RawDataSettings2 rawDataSettings2) {
        throw new NotImplementedException2();
    }

    /**
     * Disposes the encoder and nulls it before the base release, so the next readIntRow creates a
     * new one.
     */
    @Override
    protected void releaseBuffers() {
        if (this.encoder != null) {
            this.encoder.dispose();
            this.encoder = null;
        }

        super.releaseBuffers();
    }
}
