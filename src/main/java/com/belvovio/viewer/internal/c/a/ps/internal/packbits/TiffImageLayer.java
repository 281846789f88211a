/*
 * Copies selected values from a TIFF tag array into fields, then decodes regions with processors
 * that receive the stored jpegOffset and this layer itself. setEntries must run first, because
 * both decode methods read jpegOffset at call time. Tiled images use tile processors and others
 * use area processors. There is an ARGB path for a PixelProcessor and a raw path for a
 * RawDataLoader, and both dispose their processor afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.packbits;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.source.DataSource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg.ArgbAreaProcessor;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg.ImageAreaProcessor;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg.PartialArgbTileProcessor;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg.RawAreaProcessor;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg.RawTileProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRawDataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutils.TypeHelper;

public class TiffImageLayer extends TiffRawDataReader {
    /**
     * Set only by setEntries. Each field keeps its default (0 or null) when its tag is absent or
     * asType gives null.
     */
    private long jpegOffset;
    private long[] stripOffsets2;
    private long[] stripByteCounts2;
    private long[] tileOffsets;
    private int jpegLength;
    private int bitsPerSample;
    private int imageWidth;
    private int imageHeight;
    private int rowsPerStrip;
    private TiffTag[] entries;

    public TiffImageLayer(ImageData source, int defaultCompression, int defaultDepth, ImageLoadOptions imageloadOptions) {
        super(source, defaultCompression, defaultDepth, imageloadOptions);
    }

    public final TiffTag[] getEntries() {
        return entries;
    }

    /**
     * Keeps the array and copies selected tag values into fields; a null array throws
     * NullPointerException at entries.length. Fields are not cleared first, so a tag missing from
     * a later call keeps the value from an earlier one. With duplicate ids, the last entry wins.
     */
    public final void setEntries(TiffTag[] value) {
        entries = value;
        for (int i = 0; i < entries.length; i++) {
            // Unrecognised ids are ignored, and a null result from asType leaves the field
            // unchanged.
            switch (entries[i].getId()) {
                case 256:
                    int[] width = TypeHelper.asType(entries[i].getValue(), int[].class);
                    if (width != null) {
                        // Only the low 16 bits of the first element are kept, so 70000 becomes
                        // 4464. An empty array would throw.
                        this.imageWidth = (width[0] & 0xFFFF);
                    }

                    break;
                case 257:
                    int[] height = TypeHelper.asType(entries[i].getValue(), int[].class);
                    if (height != null) {
                        this.imageHeight = (height[0] & 0xFFFF);
                    }

                    break;
                case 278:
                    int[] rows = TypeHelper.asType(entries[i].getValue(), int[].class);
                    if (rows != null) {
                        this.rowsPerStrip = (rows[0] & 0xFFFF);
                    }

                    break;
                case 513:
                    long[] jpeg = TypeHelper.asType(entries[i].getValue(), long[].class);
                    if (jpeg != null) {
                        // Masked to an unsigned 32-bit value and stored in the long field.
                        this.jpegOffset = (jpeg[0] & 0xFFFFFFFFL);
                    }

                    break;
                case 514:
                    long[] jpegLengths = TypeHelper.asType(entries[i].getValue(), long[].class);
                    if (jpegLengths != null) {
                        // Narrowed to int without a mask.
                        this.jpegLength = (int) jpegLengths[0];
                    }

                    break;
                case 515:
                    long[] sampl = TypeHelper.asType(entries[i].getValue(), long[].class);
                    if (sampl != null) {
                        this.bitsPerSample = (int) sampl[0];
                    }

                    break;
                case 519:
                    long[] offsets = TypeHelper.asType(entries[i].getValue(), long[].class);
                    if (offsets != null) {
                        this.stripOffsets2 = new long[offsets.length];
                        // Copied into a new array, so later changes to the tag's array do not
                        // reach this field. Ids 520 and 521 are handled the same way.
                        System.arraycopy(offsets, 0, this.stripOffsets2, 0, this.stripOffsets2.length);
                    }

                    break;
                case 520:
                    long[] bytecnt = TypeHelper.asType(entries[i].getValue(), long[].class);
                    if (bytecnt != null) {
                        this.stripByteCounts2 = new long[bytecnt.length];
                        System.arraycopy(bytecnt, 0, this.stripByteCounts2, 0, this.stripByteCounts2.length);
                    }

                    break;
                case 521:
                    long[] offsets2 = TypeHelper.asType(entries[i].getValue(), long[].class);
                    if (offsets2 != null) {
                        this.tileOffsets = new long[offsets2.length];
                        System.arraycopy(offsets2, 0, this.tileOffsets, 0, this.tileOffsets.length);
                    }

                    break;
            }
        }
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    public final int getImageHeight() {
        return imageHeight;
    }

    public final int getRowsPerStrip5() {
        return rowsPerStrip;
    }

    public final int getJpegLength() {
        return jpegLength;
    }

    /**
     * Returns the offset narrowed to int, while the processors get the long field.
     */
    public final int getJpegOffset() {
        return (int) jpegOffset;
    }

    public final int getBitsPerSample() {
        return bitsPerSample;
    }

    public final long[] getTileOffsets() {
        return tileOffsets;
    }

    public final long[] getStripByteCounts2() {
        return stripByteCounts2;
    }

    public final long[] getStripOffsets2() {
        return stripOffsets2;
    }

    /**
     * Decodes the RawData to the Buffer.
     */
    @Override
    public void decodeStrip(DataSource dataSource, Rectangle2 rectangle, PixelProcessor processor) {
        ImageAreaProcessor imageProcessor;
        // Tiled images get the partial tile processor and others the area processor. Both receive
        // the JPEG offset and this layer.
        if (isTiled()) {
            imageProcessor = new PartialArgbTileProcessor(dataSource, processor, this.jpegOffset, this);
        } else {
            imageProcessor = new ArgbAreaProcessor(dataSource, processor, this.jpegOffset, this);
        }

        // The finally block disposes through a Disposable cast, so each processor class must
        // implement Disposable or a ClassCastException follows.
        try {
            PixelRegionProcessor.processRegionWithProgress(rectangle.copy(), imageProcessor, getSettings());
        } finally {
            ((Disposable) imageProcessor).dispose();
        }
    }

    /**
     * Decodes the RawData to the Buffer.
     */
    @Override
    public void decodeTile(DataSource dataSource, Rectangle2 rectangle, ConversionOptions ArgbToRgb,
                              RawDataLoader rawDataLoader) {
        ImageAreaProcessor imageProcessor;
        if (isTiled()) {
            // Same choice as in decodeStrip, but with raw processors that also get the conversion
            // options and the loader.
            imageProcessor = new RawTileProcessor(dataSource, this.jpegOffset, this, ArgbToRgb, rawDataLoader);
        } else {
            imageProcessor = new RawAreaProcessor(dataSource, this.jpegOffset, this, ArgbToRgb, rawDataLoader);
        }

        try {
            PixelRegionProcessor.processRegionWithProgress(rectangle.copy(), imageProcessor, getSettings());
        } finally {
            ((Disposable) imageProcessor).dispose();
        }
    }
}
