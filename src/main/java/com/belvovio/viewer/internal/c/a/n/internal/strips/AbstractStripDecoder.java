/*
 * Decodes compressed image strips into an int pixel array for a requested area and hands the
 * result to a LineProcessor. decodeStrip builds a StripDecodeTask and lets RegionTiler drive it
 * over the area. The task's finish walks the area row by row. For each strip it seeks the
 * StripReader2, calls the subclass's initStrips, then repeatedly calls decodeChunk to refill a
 * byte buffer that a RunCodec turns into pixels. Subclasses supply only that compression step.
 * When a strip reports corrupt data, its rows are painted with the fallback background colour if a
 * fallback with a non-zero foreground exists; otherwise decoding fails with an exception.
 */
package com.belvovio.viewer.internal.c.a.n.internal.strips;

import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.BufferUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Settings;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTables;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

/**
 * initStrips must bind a fresh decoder to the given reader, and decodeChunk must read from that
 * decoder; finish always calls initStrips for a strip before any decodeChunk for it.
 */
abstract class AbstractStripDecoder extends com.belvovio.viewer.internal.c.a.n.internal.tiff.StripDecoder {
    /**
     * When positive, finish rejects any area with more pixels than this; zero or a negative value
     * turns the check off.
     */
    private static int maxPixelCount;
    /**
     * May be null, in which case a corrupt strip always throws instead of being painted.
     */
    private final ColorPair fallback;
    private int samplesPerPixel;
    private int bitsPerSample;
    private int rowsPerStrip;
    private int predictorMode;

    public AbstractStripDecoder(com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo imageInfo, int rows, int stripSize,
                                ColorPair colorPair) {
        super(imageInfo, rows, stripSize);
        this.fallback = colorPair;
    }

    public void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public void setRowsPerStrip(int rowsPerStrip) {
        this.rowsPerStrip = rowsPerStrip;
    }

    public void setPredictorMode(int predictorMode) {
        this.predictorMode = predictorMode;
    }

    @Override
    public void decodeStrip(com.belvovio.viewer.internal.c.a.n.internal.streaming.StreamWriter2 streamWriter, com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2 rectangle, com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor adaptivePixelsCopy) {
        // Both the task and the tiler get their own copies, so neither changes the caller's
        // rectangle.
        final StripDecodeTask stripDecodeTask = new StripDecodeTask(this, streamWriter, adaptivePixelsCopy, rectangle
                .duplicate());
        com.belvovio.viewer.internal.c.a.n.internal.core.RegionTiler.processArea(rectangle.duplicate(), stripDecodeTask);
    }

    protected abstract void initStrips(com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.StripReader2 stripReader);

    protected abstract Settings decodeChunk(byte[] bytesCopy, int length);

    /**
     * Decodes the strips covering an area row by row and passes the pixels on.
     */
    private static class StripDecodeTask implements com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer {
        private final AbstractStripDecoder decoder;
        private final com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor lineProcessor;
        private final com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.StripReader2 stripReader;
        private final int stripRows;
        private final Rectangle2 bounds = new com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2();
        private final int bytesPerRow;
        private final int[][] lookupTable;
        private final ColorPair fallback;
        /**
         * Rows above this value are filled with the background colour. It is set only when a
         * corrupt strip is met under a usable fallback.
         */
        private int fallbackRow;
        private com.belvovio.viewer.internal.common.api.imaging.internal.codec.RunCodec codec;
        /**
         * Number of decoded bytes the current strip holds: its row count times bytesPerRow.
         */
        private int chunkLimit;
        private boolean needsReset;

        public StripDecodeTask(AbstractStripDecoder abstractStripDecoder, com.belvovio.viewer.internal
                .c.a.n.internal.streaming.StreamWriter2 streamWriter, com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline
                .LineProcessor adaptivePixelsCopy, Rectangle2 rectangle) {
            rectangle.copyTo(this.bounds);
            this.lineProcessor = adaptivePixelsCopy;
            this.decoder = abstractStripDecoder;
            final long[] stripOffsets = abstractStripDecoder.getImageInfo().getStripOffsets();
            this.stripRows = abstractStripDecoder.getRowsPerStrip();
            final int bitNumber = this.decoder.getImageInfo().getBitsPerSample();
            // Rounds the bit count up to whole bytes, e.g. width 10 at 1 bit gives (10 + 7) / 8 =
            // 2 bytes.
            this.bytesPerRow = (this.decoder.getWidth() * bitNumber + 7) / 8;
            this.stripReader = new com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.StripReader2(streamWriter.getBaseStream(), abstractStripDecoder.getImageInfo(), abstractStripDecoder.getHeight(), stripOffsets.length, this.stripRows);
            this.lookupTable = TiffTables.buildLookup(abstractStripDecoder.getImageInfo());
            this.fallback = abstractStripDecoder.fallback;
        }

        @Override
        public void finish(Rectangle2 area) {
            final int pixelCount = area.getWidth() * area.getHeight();
            if (AbstractStripDecoder.maxPixelCount > 0 && pixelCount > AbstractStripDecoder.maxPixelCount) {
                throw new OutOfMemoryException();
            }
            final int[] resultPixels = ArrayUtils.newIntArray(pixelCount);
            int bufferPos = 0;
            final int capacity = this.bytesPerRow * this.stripRows;
            // The buffer holds one whole strip unless that size equals pixelCount * 4, in which
            // case it holds a single row.
            final byte[] compressedData = BufferUtils.allocate(capacity == pixelCount * 4 ? this.bytesPerRow : capacity);
            try {
                while (bufferPos < pixelCount) {
                    int bytePos = 0;
                    // For example, with width 100, top 10 and bufferPos 250, the current row is
                    // 12.
                    int currRow = bufferPos / area.getWidth() + area.getTop();
                    if (currRow < fallbackRow) {
                        // rows of a corrupt strip are filled with the background colour
                        if (null != codec) {
                            // Pixels the codec still holds are flushed first. The one-element
                            // array carries bufferPos in and out of encodeRow.
                            int[] res2 = new int[]{bufferPos};
                            codec.encodeRow(resultPixels, res2);
                            bufferPos = res2[0];
                            if (bufferPos == pixelCount) {
                                continue;
                            }
                        }
                        int fallColor = fallback.getBackground();
                        // Fills up to the start of the strip given by getOffsetFor, capped at the
                        // pixels left. For example, top 0, width 100, offset 32 and bufferPos 1500
                        // give 1700 pixels.
                        int invalidPixCount = MathUtils.minInt((stripReader.getOffsetFor(currRow) - area.getTop()) * area.getWidth() - bufferPos, pixelCount - bufferPos);
                        for (int i = 0; i < invalidPixCount; i++) {
                            resultPixels[bufferPos++] = fallColor;
                        }
                        // Forces a re-seek so decoding resumes at the next strip once the fill
                        // reaches it.
                        needsReset = true;
                        continue;
                    }
                    boolean hasNext = false;
                    if (null != codec) {
                        bytePos = codec.getCount();
                        hasNext = codec.hasNext();
                    }

                    // On the first pass codec is null, so bytePos and chunkLimit are both zero and
                    // this branch runs. Later it runs once the codec has used all of the strip's
                    // bytes and has nothing pending.
                    if (needsReset || bytePos == chunkLimit && !hasNext) {
                        int row = stripReader.seek(currRow);
                        decoder.initStrips(stripReader);
                        codec = decoder.createCodec(decoder.getImageInfo(), lookupTable, bounds.duplicate());
                        // The last strip may be shorter. For example, height 100, row 96,
                        // stripRows 8 and bytesPerRow 50 give 4 * 50 = 200 bytes.
                        chunkLimit = MathUtils.minInt(decoder.getHeight() - row, stripRows) * bytesPerRow;
                        codec.setLevel(row);
                        needsReset = false;
                    }

                    int[] res1 = new int[]{bufferPos};
                    codec.encodeRow(resultPixels, res1);
                    bufferPos = res1[0];
                    if (bufferPos < pixelCount) {
                        // Asks for at most one buffer of bytes without passing the strip end. For
                        // example, count 150, buffer 400 and chunkLimit 200 give 50.
                        int charCount = MathUtils.minInt(codec.getCount() + compressedData.length, chunkLimit) - codec.getCount();
                        Settings settings = decoder.decodeChunk(compressedData, charCount).duplicate();
                        int stripInc = settings.count;
                        res1 = new int[]{bufferPos};
                        codec.decodeRow(compressedData, stripInc, resultPixels, res1);
                        bufferPos = res1[0];
                        // Pixels already decoded from the failing chunk stay in place before the
                        // fallback or the exception takes over.
                        if (!settings.enabled) {
                            if (null != fallback && fallback.getForeground() != 0) {
                                fallbackRow = stripReader.getOffsetFor(currRow);
                                needsReset = true;
                            } else {
                                throw new InvalidOperationException(StringUtils.concat(new String[]{"TiffImageException: The strip ", IntUtils.toString(stripReader.getIndex()), " has corrupt data and cannot be decoded. Error: ", settings.label}));
                            }
                        }
                    }
                }
                // Called once per area, after every pixel of it has been filled.
                lineProcessor.process(area.duplicate(), resultPixels, area.getLocation().copy(), new Point2(area.getRight(), area.getBottom()));
            } catch (OutOfMemoryError ex) {
                // The JVM error is rewrapped as the library's own exception, keeping the cause.
                throw new com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException("FrameworkException: Fatal error", ex);
            }
        }
    }
}
