/*
 * Feeds integer or raw byte rasters through a pixel writer into a GifBlockEncoder sized by the
 * configured height. The first read of either kind builds the writer, the encoder and a
 * PlanarRowSink around it. The writer comes from createLoader for integer data, or from
 * createRawLoader with the raw settings for byte data. Later reads of either kind reuse that
 * writer. The dimension and layout properties are plain fields set by the caller, and only height
 * is read when the encoder is built.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanline;

import com.belvovio.viewer.internal.core.api.imaging.Comparison;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.compression.GifBlockEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.rastersink.AbstractRasterSink;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class PlanarDecoder extends TiffRasterLoader {
    /**
     * These fields are separate from the image size given to the constructor; they start at zero
     * and change only through the setters.
     */
    private int width;
    private int height;
    private boolean interleaved;
    private int planes;
    private int bitDepth;
    private int channels;
    private TiffPixelWriter tiler;
    private PlanarRowSink sink;

    public PlanarDecoder(TiffImageOptions options, int width, int height) {
        super(options, width, height);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public boolean getInterleaved() {
        return interleaved;
    }

    public void setInterleaved(boolean value) {
        interleaved = value;
    }

    public int getPlanes() {
        return planes;
    }

    public void setPlanes(int value) {
        planes = value;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int value) {
        bitDepth = value;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int value) {
        channels = value;
    }

    @Override
    public void readIntRaster(int[] sourceData, Rectangle2 targetRegion, Comparison target) {
        if (this.tiler == null) {
            this.tiler = createLoader(getOptions(), getImageWidth(), getImageHeight(), getDataSink());

            // Reads the height field at build time, so setHeight has to happen before the first
            // read; without that call it is 0.
            GifBlockEncoder buffer = new GifBlockEncoder(target, this.height);
            buffer.prepare();

            this.sink = new PlanarRowSink(buffer, getOptions());
        }

        this.tiler.writePixels(sourceData, targetRegion, this.sink);
    }

    @Override
    public void readByteRaster(byte[] sourceData, Rectangle2 targetRegion, Comparison target, RawDataSettings2 rawSettings) {
        if (this.tiler == null) {
            // Whichever read type runs first picks the loader. If readIntRaster ran earlier, byte
            // data goes to the integer-built writer and rawSettings is not used.
            this.tiler = createRawLoader(getOptions(), getImageWidth(), getImageHeight(), rawSettings, getDataSink());

            GifBlockEncoder buffer = new GifBlockEncoder(target, this.height);
            buffer.prepare();

            this.sink = new PlanarRowSink(buffer, getOptions());
        }

        this.tiler.writePixels(sourceData, targetRegion, this.sink);
    }

    @Override
    protected void releaseResources() {
        // Disposes only the writer; the next read after a release builds a new writer, encoder and
        // sink.
        if (this.tiler != null) {
            this.tiler.dispose();
            this.tiler = null;
        }

        super.releaseResources();
    }

    /**
     * Each finishRow completes exactly one row.
     */
    private static class PlanarRowSink extends AbstractRasterSink<GifBlockEncoder> {
        public PlanarRowSink(GifBlockEncoder sink, TiffImageOptions options) {
            super(sink, options);
        }

        @Override
        public void finishRow() {
            finishRows(1);
        }
    }
}
