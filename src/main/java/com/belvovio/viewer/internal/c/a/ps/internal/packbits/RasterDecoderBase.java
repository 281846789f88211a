/*
 * Serves as the shared base for row-oriented decoders such as PackBitsDecoder. For each strip or
 * tile request it picks one region processor, based on useSimpleReader() and the planar
 * configuration, runs it over the requested rectangle with progress reporting, and then disposes
 * it. Subclasses supply the per-row decompression through setDataSource and the abstract
 * decodeRow. The byte-array overload of decodeRow wraps its array and forwards the call to the
 * subclass. The other members are plain getter and setter pairs.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.packbits;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.core.imaging.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.core.imaging.ps.internal.arrays.ByteArraySource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.core.imaging.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.BaseRasterProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff.RasterReader;
import com.belvovio.viewer.internal.core.imaging.ps.internal.tiff.TiffPlanarStripReader;
import com.belvovio.viewer.internal.core.imaging.ps.internal.tiff.TiffSimpleStripReader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff.TiffStripByteReader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff.TiffStripLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff.TiffStripRasterizer;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRawDataReader;
import com.belvovio.viewer.internal.core.imaging.ps.io.data.source.DataSource;

/**
 * Base class for decoders that decompress raster data row by row.
 */
public abstract class RasterDecoderBase extends TiffRawDataReader {
    /**
     * Static, so one value is shared by every instance of every subclass; getV1 and setV1 are its
     * only accessors in this class.
     */
    private static int privateV1;
    /**
     * This field and the four below are read and written only through their getter and setter
     * pairs; decodeStrip and decodeTile neither read nor update them.
     */
    private int v1;
    private boolean v2;
    private int v3;
    private int v5;
    private int v7;

    /**
     * Passes all four arguments unchanged to TiffRawDataReader; PackBitsDecoder supplies its width
     * and height in the second and third positions.
     */
    protected RasterDecoderBase(ImageData imageData, int fillOrder, int photometricX,
                                ImageLoadOptions loadOptions) {
        super(imageData, fillOrder, photometricX, loadOptions);
    }

    public static int getV1() {
        return privateV1;
    }

    public static void setV1(int value) {
        privateV1 = value;
    }

    public final int getCurrentRow() {
        return v1;
    }

    public final void setCurrentRow(int value) {
        v1 = value;
    }

    public final boolean isDecodingFinished() {
        return v2;
    }

    public final void setDecodingFinished(boolean value) {
        v2 = value;
    }

    public final int getTotalRows() {
        return v3;
    }

    public final void setTotalRows(int value) {
        v3 = value;
    }

    public final int getTotalColumns() {
        return v5;
    }

    public final void setTotalColumns(int value) {
        v5 = value;
    }

    public final int getStride() {
        return v7;
    }

    public final void setStride(int value) {
        v7 = value;
    }

    @Override
    public void decodeStrip(DataSource stripSource, Rectangle2 sourceRectangle, PixelProcessor output) {
        // Read before a processor is chosen; in TIFF a planar configuration of 1 means the samples
        // of each pixel are stored together.
        int planar = getOptions().getPlanarConfiguration();
        MemoryScope scope = getContext().getMemoryScope();
        // useSimpleReader() takes precedence over the planar setting: when it is true RasterReader
        // is used whatever the configuration, otherwise 1 selects TiffStripRasterizer and any
        // other value selects TiffStripLoader.
        BaseRasterProcessor decoder = useSimpleReader()
                ? new RasterReader(this, stripSource, output, sourceRectangle, scope)
                : (planar == 1 ? new TiffStripRasterizer(this, stripSource, output, sourceRectangle, scope)
                : new TiffStripLoader(this, stripSource, output, sourceRectangle, scope));
        // The finally block disposes the processor on both normal and exceptional exit, so a
        // failure while processing the region still releases it.
        try {
            PixelRegionProcessor.processRegionWithProgress(sourceRectangle, decoder, getProgressHandler());
        } finally {
            decoder.dispose();
        }
    }

    @Override
    public void decodeTile(DataSource tileSource, Rectangle2 sourceRectangle, ConversionOptions format, RawDataLoader output) {
        // Uses the same precedence as decodeStrip but with tile-side readers: simple reader first,
        // then 1 versus any other planar value. These readers take the conversion format and a
        // RawDataLoader instead of a PixelProcessor, and they get no memory scope.
        BaseRasterProcessor processor = useSimpleReader()
                ? new TiffSimpleStripReader(this, tileSource, format, output)
                : (getOptions().getPlanarConfiguration() == 1
                ? new TiffStripByteReader(this, tileSource, format, output, sourceRectangle)
                : new TiffPlanarStripReader(this, tileSource, format, output, sourceRectangle));
        try {
            PixelRegionProcessor.processRegionWithProgress(sourceRectangle, processor, getProgressHandler());
        } finally {
            processor.dispose();
        }
    }

    /**
     * Sets the data source for decoding.
     *
     * @param dataSource the data source to read from
     */
    public abstract void setDataSource(StripReader2 dataSource);

    /**
     * Decodes pixel data into the given buffer.
     *
     * @param buffer the output buffer to write decoded pixel data
     * @return a {@link FormatState} representing the state/status of the decode operation
     */
    public abstract FormatState decodeRow(ByteSource buffer, int offset);

    /**
     * Decodes pixel data into the provided byte array.
     *
     * @param buffer a byte array to receive the decoded pixel data
     * @return a {@link FormatState} representing the state/status of the decode operation
     */
    public final FormatState decodeRow(byte[] buffer, int offset) {
        // Wraps the array in a ByteArraySource so callers holding a byte[] reach the subclass's
        // decodeRow. The offset is forwarded unchanged; PackBitsDecoder's implementation does not
        // use it and decodes from wherever its packet state left off.
        return decodeRow(new ByteArraySource(buffer), offset);
    }
}
