package com.belvovio.viewer.internal.core.graphics.imaging.internal.render;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.loading.RasterLoader;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.tiff3.TiffRasterReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.tiff.ColorTiffDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.tiff.StripImageDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.tiff.TiffPixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.tiff.TiffRasterLoader;
import com.belvovio.viewer.internal.c.a.i.internal.tiff.TiffStripDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.tiff.TiffStripRowDecoder;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;

/**
 * Base class for decoders that process TIFF strips.
 */
public abstract class StripDecoder extends TiffRasterReader {
    /**
     * Row, strip, pixel and bit state is only stored here. This class never changes it except
     * through these accessors.
     */
    private int currentRow;
    private boolean finished;
    private int stripIndex;
    private int pixelCount;
    private int bitsRemaining;

    /**
     * Initializes a new instance of the <see cref="StripDecoder"/> class.
     */
    protected StripDecoder(TiffImageOptions page, int index, int channels, LoadOptions2 options) {
        super(page, index, channels, options);
    }

    public final int getCurrentRow() {
        return this.currentRow;
    }

    public final void setCurrentRow(int value) {
        this.currentRow = value;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinished(boolean value) {
        this.finished = value;
    }

    public final int getStripIndex() {
        return this.stripIndex;
    }

    public final void setStripIndex(int value) {
        this.stripIndex = value;
    }

    public final int getPixelCount() {
        return this.pixelCount;
    }

    public final void setPixelCount(int value) {
        this.pixelCount = value;
    }

    public final int getBitsRemaining() {
        return this.bitsRemaining;
    }

    public final void setBitsRemaining(int value) {
        this.bitsRemaining = value;
    }

    /**
     * Reads area pixels and passes them to a pixel processor.
     *
     * @param input     The source input stream.
     * @param area      The area to read.
     * @param processor The processor that receives the pixels.
     */
    @Override
    public void readRaster(DataReader input, Rectangle2 area, PixelProcessor processor) {
        RasterLoader loader;
        // Read before choosing a loader, but only consulted when no colour conversion is required.
        int planar = this.getTiffOptions().getPlanarConfiguration();
        MemoryManager allocator = this.getContainer().getMemoryManager();

        // Colour conversion is checked first, so it wins over the planar configuration. Planar
        // value 1 picks the strip decoder, and any other value picks the raster loader.
        if (this.requiresColorConversion()) {
            loader = new ColorTiffDecoder(this, input, processor, area, allocator);
        } else if (planar == 1) {
            loader = new TiffStripDecoder(this, input, processor, area, allocator);
        } else {
            loader = new TiffRasterLoader(this, input, processor, area, allocator);
        }

        // The loader is disposed even when processing throws, so allocations from the memory
        // manager are released on failure too.
        try {
            AreaProcessor.processAreaWithProgress(area, loader, this.getLayout());
        } finally {
            loader.dispose();
        }
    }

    /**
     * Reads raw raster data and passes it to a raw data processor.
     *
     * @param reader    The raster reader.
     * @param region    The area to decode.
     * @param palette   The raw data settings.
     * @param processor The raw data processor.
     */
    @Override
    public void readRasterWithPalette(DataReader reader, Rectangle2 region, RawDataSettings2 palette, RawDataProcessor processor) {
        // Chosen by the same rules as readRaster. The conversion decoder is the only one that does
        // not receive the region.
        RasterLoader decoder;

        if (this.requiresColorConversion()) {
            decoder = new TiffPixelDecoder(this, reader, palette, processor);
        } else if (this.getTiffOptions().getPlanarConfiguration() == 1) {
            decoder = new TiffStripRowDecoder(this, reader, palette, processor, region);
        } else {
            decoder = new StripImageDecoder(this, reader, palette, processor, region);
        }

        // Disposed in finally for the same reason as in readRaster.
        try {
            AreaProcessor.processAreaWithProgress(region, decoder, this.getLayout());
        } finally {
            decoder.dispose();
        }
    }

    /**
     * Assigns the reader that provides encoded strips.
     *
     * @param value A strip reader.
     */
    public abstract void setSource(StripReader value);

    /**
     * Fills the provided buffer with decoded data.
     *
     * @param buffer A buffer awaiting pixel data.
     * @param count  The number of bytes to decode.
     * @return The result of the decoding.
     */
    public abstract CacheKey decodeStream(ByteBuffer2 buffer, int count);

    /**
     * Wraps a byte array and fills it with decoded data.
     *
     * @param buffer A byte array awaiting data.
     * @param count  The number of bytes to decode.
     * @return The result of the decoding.
     */
    public final CacheKey decodeBytes(byte[] buffer, int count) {
        // count is passed on unchanged. Whether it is honoured depends on the subclass;
        // RunLengthDecoder fills the whole array instead.
        ByteArray target = new ByteArray(buffer);
        return this.decodeStream(target, count);
    }
}
