/*
 * Base for TIFF strip decoders whose strips are decoded into a pixel buffer by a subclass-supplied
 * codec. decode runs one StripVisitor over the whole region. The visitor walks the region's pixels
 * row by row. For each strip it seeks the shared StreamDecoder, calls initDecoder, creates a
 * StreamState, then repeatedly asks decodeStrip for bytes and turns them into pixels. If a strip's
 * result is invalid and the fill color has nonzero alpha, that strip's rows are painted with the
 * fill color and decoding resumes at the next strip. With no such fill, an
 * InvalidOperationException2 is thrown. The finished buffer goes to the sink in one call.
 */
package com.belvovio.viewer.internal.ccitt;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.common.PathOperation;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RegionProcessor;
import com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder;
import com.belvovio.viewer.internal.lib.core.engine.imaging.segments.StreamState;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.streams.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.tiff2.PredictorTables;
import com.belvovio.viewer.internal.core.engine.imaging.graphics.tiff2.TileStripDecoder;

/**
 * Abstract base class for strip decoders.
 * Contains a visitor that handles all consistency checks, defers the actual
 * content decoding to subclasses and supports fallback color for corrupted strips.
 */
abstract class StripDecoder extends TileStripDecoder {
    /**
     * Shared by all instances. The value 0 disables the pixel-count limit in filter.
     */
    private static int maxPixelCount = 0;
    private final BackgroundColor fillSource;
    private int bitsPerSample;
    private int plannar;
    private int samplesPerPixel;
    private int rowsPerStrip;

    public StripDecoder(TiffOptions2 options, int width, int height, BackgroundColor fillOrigin) {
        super(options, width, height);
        this.fillSource = fillOrigin;
    }

    public void setSamplesPerPixel(int value) {
        this.samplesPerPixel = value;
    }

    public void setPlanarConfig(int value) {
        this.plannar = value;
    }

    public void setBitsPerSample(int value) {
        this.bitsPerSample = value;
    }

    public void setRowsPerStrip(int value) {
        this.rowsPerStrip = value;
    }

    @Override
    public void decode(TiffOutputStream stream, ColorModelSource region, ColorTransform sink) {
        // The visitor keeps its own copy of the region, which is used as the rectangle each time a
        // StreamState is created.
        StripVisitor visitor = new StripVisitor(this, stream, sink, region.copy());
        RegionProcessor.processWhole(region.copy(), visitor);
    }

    /**
     * Initializes the strip decoder before decoding starts at a strip.
     *
     * @param stream Reader for the strip bytes.
     */
    protected abstract void initDecoder(StreamDecoder stream);

    /**
     * Decodes the strip
     *
     * @param buffer The buffer to read in.
     * @param length The count of bytes.
     * @return The decoding result
     */
    protected abstract JpegImage2 decodeStrip(byte[] buffer, int length);

    /**
     * The visitor class that handles the actual decoding of the strip chunks.
     * Contains all checks for valid strip chunks.
     */
    private static class StripVisitor implements RowFilter {
        /**
         * The visitor's state carries across strips: decoder, lastStrip, needsReset and
         * nextStripStart decide when to re-seek and when to fill.
         */
        private final ColorTransform sink;
        private final StreamDecoder stripReader;
        private final int stripsPerImage;
        private final int bytesPerRow;
        private final StripDecoder owner;
        private final ColorModelSource rect = new ColorModelSource();
        private final int[][] predictorTables;
        private final BackgroundColor fillSource;
        private StreamState decoder;
        private int lastStrip;
        private boolean needsReset;
        private int nextStripStart;

        public StripVisitor(StripDecoder owner, TiffOutputStream stream, ColorTransform sink, ColorModelSource region) {
            region.copyTo(this.rect);

            this.sink = sink;
            this.owner = owner;
            long[] offsets = this.owner.getOptions().getStripOffsets();

            this.stripsPerImage = this.owner.getStripCount();
            int bpp = this.owner.getOptions().getBitsPerPixel();
            // Rounds up to whole bytes. For example, width 10 at 1 bit per pixel gives (10 + 7) /
            // 8 = 2 bytes.
            this.bytesPerRow = (this.owner.getWidth() * bpp + 7) / 8;
            // Setup source reader
            this.stripReader = new StreamDecoder(stream.getBaseStream(), this.owner.getOptions(),
                    this.owner.getHeight(), offsets.length, this.stripsPerImage);
            // Built once per visitor and reused for every StreamState it creates.
            this.predictorTables = PredictorTables.buildTables(this.owner.getOptions());
            this.fillSource = this.owner.fillSource;
        }

        @Override
        public void filter(ColorModelSource region) {
            // Prepare buffers
            int count = region.getWidth() * region.getHeight();
            // The limit is checked before anything is allocated, so an oversized region fails
            // without allocating its buffers.
            if (maxPixelCount > 0 && count > maxPixelCount) {
                throw new OutOfMemoryException2();
            }

            int[] dstBuffer = ArrayOps.newIntArray(count);
            int offset = 0;
            // Sized to hold stripsPerImage rows and reused for every decodeStrip call.
            byte[] runBuffer = PathOperation.newByteArray(this.bytesPerRow * this.stripsPerImage);
            // Decode strips into the bitmap until we have read all necessary data

            try {
                while (offset < count) {
                    int streamPos = 0;

                    // Maps the pixel offset to an image row. With width 100, top 20 and offset
                    // 250, the row is 22.
                    int sourceRow = offset / region.getWidth() + region.getTop();
                    // Rows below lastStrip belong to a strip already found corrupt. Pixels the
                    // decoder still holds are drained first, then the rest of that strip is filled
                    // with the background color.
                    if (sourceRow < this.lastStrip) {
                        if (this.decoder != null) {
                            int[] offsetHolder = new int[]{offset};
                            this.decoder.writeBlock(dstBuffer, offsetHolder);
                            offset = offsetHolder[0];

                            if (offset == count) {
                                continue;
                            }
                        }

                        // Fill the missing lines including the current line pixels with the defined background
                        int color = this.fillSource.getColor();
                        // Fills up to the row given by offsetAfter, relative to the region, but
                        // never past count. With offsetAfter 32, top 20, width 100 and offset 250,
                        // this gives 950 pixels.
                        int pixelCount = MathOps.min((this.stripReader.offsetAfter(sourceRow)
                                - region.getTop()) * region.getWidth() - offset, count - offset);
                        for (int j = 0; j < pixelCount; j++) {
                            dstBuffer[offset++] = color;
                        }
                        // Mark to reset
                        this.needsReset = true;
                        continue;
                    }

                    boolean isEnd = false;
                    if (this.decoder != null) {
                        streamPos = this.decoder.getPosition();
                        isEnd = this.decoder.isDone();
                    }
                    // Because && binds tighter, this reads as needsReset || (at strip end && not
                    // done). On the first pass decoder is null and both positions are 0, so
                    // initialization always happens.
                    if (this.needsReset || streamPos == this.nextStripStart && !isEnd) {
                        int startOffset = this.stripReader.seekTo(sourceRow);
                        // The subclass codec is bound to the freshly seeked reader before the
                        // StreamState that consumes its output is created.
                        this.owner.initDecoder(this.stripReader);
                        this.decoder = this.owner.createStreamState(this.owner.getOptions(), this.predictorTables, this.rect.copy());

                        // Marks the byte position where this strip ends. With height 100,
                        // startOffset 96 and 8 strips per image, this is min(4, 8) = 4 rows of
                        // bytes.
                        this.nextStripStart = (MathOps.min(this.owner.getHeight() - startOffset, this.stripsPerImage)) * this.bytesPerRow;
                        this.decoder.seek(startOffset);
                        this.needsReset = false;
                    }
                    int[] outputHolder = new int[]{offset};
                    // One-element arrays carry the output offset back by reference.
                    // Already-decoded pixels are written before any new bytes are requested.
                    this.decoder.writeBlock(dstBuffer, outputHolder);
                    offset = outputHolder[0];
                    if (offset < count) {
                        // Fill buffer
                        int rawStripLength = MathOps.min(this.decoder.getPosition() + runBuffer.length, this.nextStripStart) - this.decoder.getPosition();
                        JpegImage2 result = this.owner.decodeStrip(runBuffer, rawStripLength);
                        result = result.copy();

                        int srcLength = result.consumed;
                        int[] readerHolder = new int[]{offset};
                        // The consumed bytes are converted to pixels before validity is checked,
                        // so partial output from a bad strip still lands in the buffer.
                        this.decoder.readBlock(runBuffer, srcLength, dstBuffer, readerHolder);
                        offset = readerHolder[0];
                        if (!result.valid) {
                            // A fill color with nonzero alpha turns corruption into background
                            // rows up to the strip end. With no fill source, or one with zero
                            // alpha, decoding stops with an error.
                            if (this.fillSource != null && this.fillSource.getAlpha() != 0) {
                                this.lastStrip = this.stripReader.offsetAfter(sourceRow);
                                this.needsReset = true;
                            } else {
                                throw new InvalidOperationException2(Strings.concat(new String[]{"TiffImageException: The strip ", IntFormatter.format(this.stripReader.getIndex()), " has corrupt data and cannot be decoded. Error: ", result.errorMessage}));
                            }
                        }
                    }
                }
                Point2 delta = region.getLocation().copy();
                // The whole region buffer is delivered at once: start is the region location and
                // end is (right, bottom).
                this.sink.process(region.copy(), dstBuffer, delta, new Point2(region.getRight(), region.getBottom()));
            } catch (OutOfMemoryError ex) {
                // A JVM OutOfMemoryError from allocation or decoding is rethrown as
                // OutOfMemoryException2 with the original error as its cause.
                throw new OutOfMemoryException2("FrameworkException: Fatal error", ex);
            }
        }
    }
}
