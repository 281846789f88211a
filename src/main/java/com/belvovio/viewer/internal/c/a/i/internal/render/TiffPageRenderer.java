package com.belvovio.viewer.internal.c.a.i.internal.render;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.tiff3.TiffRasterReader;
import com.belvovio.viewer.internal.c.a.i.internal.tilecache.CachedArgbTileSource;
import com.belvovio.viewer.internal.c.a.i.internal.tilecache.CachedRawTileSource;
import com.belvovio.viewer.internal.c.a.i.internal.tilecache.PartialArgbTileSource;
import com.belvovio.viewer.internal.core.lib.imaging.internal.tilecache.PartialRawTileSource;
import com.belvovio.viewer.internal.c.a.i.internal.tilecache.TileSourceBase;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.sync.Disposable;

/**
 * Decodes TIFF pages recording in a TIFF file into bitmap images.
 *
 */
public class TiffPageRenderer extends TiffRasterReader {
    /**
     * Filled only by initFields. Any field whose tag is absent keeps its previous value.
     */
    private long[] stripByteCounts, stripOffsets, tileOffsets;
    private int width, rowsPerStrip, sampleCount, height;
    private long stripOffset;
    private int planarConfig;
    private TiffDataType2[] entries;

    /**
     * Gets the Image File Directory of the current page.
     *
     * @return An array of entries.
     */
    public final TiffDataType2[] getEntries() {
        return entries;
    }

    /**
     * Sets the Image File Directory of the current page.
     *
     * @param value An array of entries.
     */
    public final void setEntries(TiffDataType2[] value) {
        // Every assignment re-parses the fields. A null array throws in initFields, and an empty
        // one leaves all fields unchanged.
        entries = value;
        initFields();
    }

    /**
     * Initializes a new instance of the <see cref="TiffPageRenderer"/> class.
     *
     * @param options The options to use to interpret the image.
     * @param width   The image width.
     * @param height  The image height.
     * @param loadOptions   The options to use to load the image.
     */
    public TiffPageRenderer(TiffImageOptions options, int width, int height, LoadOptions2 loadOptions) {
        super(options, width, height, loadOptions);
    }

    /**
     * Gets the number of pixels per row.
     *
     * @return Pixels per row.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Gets the total row count of the page data.
     *
     * @return Row count.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Gets the number of rows in each strip.
     *
     * @return Rows per strip.
     */
    public final int getRowsPerStrip() {
        return rowsPerStrip;
    }

    /**
     * Gets the number of image components per pixel.
     *
     * @return Components per pixel.
     */
    public final int getSampleCount() {
        return sampleCount;
    }

    /**
     * Gets the fill order value.
     *
     * @return The fill order.
     */
    public final int getFillOrder() {
        return (int) stripOffset;
    }

    /**
     * Gets the planar configuration value.
     *
     * @return The planar configuration.
     */
    public final int getPlanarConfig() {
        return planarConfig;
    }

    /**
     * Gets the tile offsets.
     *
     * @return The offsets.
     */
    public final long[] getTileOffsets() {
        return tileOffsets;
    }

    /**
     * Gets the tile byte counts.
     *
     * @return The lengths of each tile.
     */
    public final long[] getTileByteCounts() {
        return stripByteCounts;
    }

    /**
     * Gets the strip byte counts.
     *
     * @return The lengths of each strip.
     */
    public final long[] getStripByteCounts() {
        return stripOffsets;
    }

    /**
     * Reads the raster file data to a pixel buffer.
     *
     * @param reader          A reader for the input data.
     * @param destinationRect The destination pixel area.
     * @param processor       An allocated pixel buffer for reading the image.
     */
    @Override
    public void readRaster(DataReader reader, Rectangle2 destinationRect, PixelProcessor processor) {
        // stripOffset is passed to both tile sources along with this renderer, which supplies the
        // other parsed fields.
        TileSourceBase op = isTiled()
                ? new PartialArgbTileSource(reader, processor, stripOffset, this)
                : new CachedArgbTileSource(reader, processor, stripOffset, this);
        // The cast assumes every TileSourceBase created here is Disposable; if not, disposal
        // throws ClassCastException.
        try {
            AreaProcessor.processAreaWithProgress(destinationRect.copy(), op, getLayout());
        } finally {
            ((Disposable) op).dispose();
        }
    }

    /**
     * Reads the raster file data to a pixel buffer.
     *
     * @param reader          A reader instance for the input data.
     * @param destinationRect The destination pixel area.
     * @param rawInfo         The raw data specifications.
     * @param rawProcessor    An allocated raw data buffer for reading the image.
     */
    @Override
    public void readRasterWithPalette(DataReader reader, Rectangle2 destinationRect, RawDataSettings2 rawInfo, RawDataProcessor rawProcessor) {
        // Same source choice and disposal pattern as readRaster, for raw output.
        TileSourceBase op =
                isTiled() ? new PartialRawTileSource(reader, stripOffset, this, rawInfo, rawProcessor)
                          : new CachedRawTileSource(reader, stripOffset, this, rawInfo, rawProcessor);
        try {
            AreaProcessor.processAreaWithProgress(destinationRect.copy(), op, getLayout());
        } finally {
            ((Disposable) op).dispose();
        }
    }

    /**
     * Initializes the fields from the entries.
     */
    private void initFields() {
        // Entries are applied in order, so a repeated tag overwrites the earlier one. Tags not
        // listed here are ignored.
        for (TiffDataType2 element : entries) {
            switch (element.getId()) {
                // TIFF tag 256, the image width. Only the first value is used, kept to 16 bits:
                // 70000 would become 4464. An empty array throws.
                case 256: {
                    int[] mytemp = TypeHelper.cast(element.getValue(), int[].class);
                    if (mytemp != null) width = mytemp[0] & 0xFFFF;
                    break;
                }
                // TIFF tag 257, the image height, with the same 16-bit masking as the width.
                case 257: {
                    int[] mytemp = TypeHelper.cast(element.getValue(), int[].class);
                    if (mytemp != null) height = mytemp[0] & 0xFFFF;
                    break;
                }

                // TIFF tag 278, rows per strip, with the same 16-bit masking.
                case 278:
                    int[] temp = TypeHelper.cast(element.getValue(), int[].class);
                    if (temp != null) rowsPerStrip = temp[0] & 0xFFFF;
                    break;

                case 513:
                    // A value that cannot be read as long[] leaves the field unchanged. The mask
                    // keeps the low 32 bits.
                    long[] temp5 = TypeHelper.cast(element.getValue(), long[].class);
                    if (temp5 != null) stripOffset = temp5[0] & 0xFFFFFFFFL;
                    break;

                case 514:
                    long[] temp2 = TypeHelper.cast(element.getValue(), long[].class);
                    // The cast to int keeps only the low 32 bits of the value.
                    if (temp2 != null) sampleCount = (int) temp2[0];
                    break;

                case 515:
                    long[] temp3 = TypeHelper.cast(element.getValue(), long[].class);
                    if (temp3 != null) planarConfig = (int) temp3[0];
                    break;

                case 519:
                    long[] temp6 = TypeHelper.cast(element.getValue(), long[].class);
                    if (temp6 != null) {
                        // Copying into a new array means later changes to the entry's value do not
                        // reach this field.
                        stripOffsets = new long[temp6.length];
                        System.arraycopy(temp6, 0, stripOffsets, 0, stripOffsets.length);
                    }
                    break;
                case 520:
                    long[] temp4 = TypeHelper.cast(element.getValue(), long[].class);
                    if (temp4 != null) {
                        stripByteCounts = new long[temp4.length];
                        System.arraycopy(temp4, 0, stripByteCounts, 0, stripByteCounts.length);
                    }
                    break;
                case 521:
                    long[] temp7 = TypeHelper.cast(element.getValue(), long[].class);
                    if (temp7 != null) {
                        tileOffsets = new long[temp7.length];
                        System.arraycopy(temp7, 0, tileOffsets, 0, tileOffsets.length);
                    }
                    break;
            }
        }
    }
}
