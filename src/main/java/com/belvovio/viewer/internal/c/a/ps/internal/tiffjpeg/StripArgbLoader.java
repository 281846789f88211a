package com.belvovio.viewer.internal.c.a.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.imaging.buffers.AlphaBuffer;
import com.belvovio.viewer.internal.c.a.ps.imaging.sources.stream.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BitMasks;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.DecodeState;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.JpegLoader2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.MarkerWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.QuantizationTable;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffsegment.TiffTileLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegDecoder;
import com.belvovio.viewer.internal.memory.allocation.AbstractImageLoader;
import com.belvovio.viewer.internal.progress.ProgressInfoHolder;
import com.belvovio.viewer.internal.progress.ProgressSource;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RawDataLayer;
import com.belvovio.viewer.internal.c.a.ps.io.memory.ByteArrayStream;
import com.belvovio.viewer.internal.drawing7.tiff.MaskBuffer;
import com.belvovio.viewer.internal.c.a.ps.progressevents.ProgressListener;

/**
 * Decompress data of image's strip.  Class is used only with JPEG encoded strips
 */
public class StripArgbLoader extends AbstractImageLoader implements PaintOperation {
    /**
     * Receives ARGB pixels already shifted by the strip's vertical offset.
     */
    private final PixelProcessor pixelSink;

    /**
     * Data provider of strip's data stream
     */
    private final DataSource streamProvider;

    /**
     * Tables for decoding compressed strip data (only for JPEG compressed strips)
     */
    private final byte[] jpegTables;

    /**
     * Color system on image's strip
     */
    private final int photometric;

    /**
     * Image file directory.
     */
    private final RawDataLayer directory;

    /**
     * Creates {@link StripArgbLoader} instance with specified image file directory, data provider and drawing surface.
     *
     * @param directory      Image file directory
     * @param streamProvider Strip's data source.
     * @param textureSink    Drawing surface for decoding
     * @param jpegTables     Tables for decoding strip
     */
    public StripArgbLoader(RawDataLayer directory, DataSource streamProvider, PixelProcessor textureSink, byte[] jpegTables) {
        this.streamProvider = streamProvider;
        this.pixelSink = textureSink;
        this.jpegTables = jpegTables;
        this.photometric = directory.getDirectoryInfo().getPhotometric();
        this.directory = directory;
    }

    /**
     * Loads the pixels of the strips which intersect the area into the pixel sink.
     *
     * @param areaToProcess The image processing area.
     */
    @Override
    public final void process(Rectangle2 areaToProcess) {
        // Set waiting for decoding
        ProgressSource progressSource = this.directory.getProgressSource();
        // One progress step per strip, advanced before each strip is read.
        ProgressInfoHolder relativeInfo = ProgressInfoHolder.create(this.directory.getStripOffsets().length, progressSource);

        // Vertical offset of the current strip
        int frameIndex = 0;
        // Look through each strips and load them as a images.
        for (int i = 0; i < this.directory.getStripOffsets().length; i++) {
            // Take offset of the strip data
            long dataProviderOffset = this.directory.getStripOffsets()[i] & 0xFFFFFFFFl;

            // A fresh layout per strip, so tables, tag and handler from one strip never carry over
            // to the next.
            TiffTileLayout tiffSegment = new TiffTileLayout();
            // Assign bit masks for the photometric interpretation
            tiffSegment.setBitMasks(BitMasks.forPhotometric(photometric));

            // Without shared tables, each strip must carry its own. Two readers over the same
            // bytes let Huffman and quantization tables each be parsed from the start of the
            // array.
            if (jpegTables != null) {
                MarkerWriter hdic = new MarkerWriter(new ByteArrayStream(jpegTables), true);
                try {
                    MarkerWriter qdic = new MarkerWriter(new ByteArrayStream(jpegTables), true);
                    try {
                        HuffmanTable[] huffmanTables = JpegDecoder.readHuffmanTables(hdic);
                        QuantizationTable[] quantizationTables = JpegDecoder.readQuantizationTables(qdic);
                        tiffSegment.setSegments(huffmanTables);
                        tiffSegment.setTileIndex(quantizationTables);
                    } finally {
                        // The inner reader is disposed before the outer one, even when parsing
                        // throws.
                        qdic.dispose();
                    }
                } finally {
                    hdic.dispose();
                }
            }

            // Report progress.
            ProgressUtils.advanceProgress(relativeInfo, ProgressListener.RelativeProgress);
            // The offset was masked to an unsigned 32-bit value, so an entry read as negative
            // still maps to an offset of up to 4 GiB.
            StreamContainer2 imageStream = this.streamProvider.toStreamContainer(dataProviderOffset);
            try {
                // Positioning and decoding happen under the stream's sync root, so other users of
                // the same stream cannot interleave reads with this strip.
                synchronized (imageStream.getSyncRoot()) {
                    Object tag = null;
                    // With no progress source, the tag stays null and no handler is set.
                    if (this.directory.getProgressSource() != null) {
                        tag = this.directory.getProgressSource().getInfo();
                    }

                    tiffSegment.setTag(tag);
                    if (progressSource != null) {
                        tiffSegment.setProgressEventHandler(progressSource.getProgressEventHandler());
                    }

                    // Every strip is decoded, even one outside the area, because its height is
                    // only known after decoding and later strips depend on it.
                    DecodeState decodeState = JpegLoader2.readJpegData(imageStream, tiffSegment, this.getMemoryScope());
                    try {
                        // Separate planar configuration is not supported for lossless JPEG strips
                        if (decodeState.getColorSpace().getType() == 2 &&
                                this.directory.getDirectoryInfo().getPlanarConfiguration() == 2) {
                            // The check runs after decoding, since the color space type is only
                            // known then; the finally block below still frees the buffers.
                            throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                        }

                        // frameIndex is the sum of all earlier strip heights, so strips stack
                        // downward from x 0. With two 16-row strips before it, this strip starts
                        // at y 32.
                        Point2 offsetVector = new Point2(0, frameIndex);
                        Rectangle2 targetFrame = new Rectangle2(0, frameIndex, decodeState.getWidth(), decodeState.getHeight());

                        // Sink which shifts data by the strip offset
                        OffsetArgbSink facade = new OffsetArgbSink(offsetVector, this.pixelSink);

                        // Load only the intersecting data
                        if (targetFrame.intersectsWith(areaToProcess)) {
                            // Extract segment from region if its defined
                            Rectangle2 zoneToRead = Rectangle2.intersect(targetFrame, areaToProcess);
                            // Region relative to the strip
                            Rectangle2 areaAtStripSource = new Rectangle2(zoneToRead.getX(), zoneToRead.toPoint().getY() - frameIndex, zoneToRead.getWidth(), zoneToRead.getHeight());
                            // Converts to strip-local rows. With frameIndex 32 and an area
                            // starting at y 40, reading starts at local row 8.
                            decodeState.getColorSpace().loadPartialArgb32Pixels(areaAtStripSource, facade);
                        }

                    } finally {
                        // Free resources for current buffer
                        MaskBuffer ptBuffer = decodeState.getTransform();
                        // Runs whether or not loading threw, so buffers are freed even on the
                        // unsupported-configuration path.
                        if (ptBuffer != null && ptBuffer.getDisposable() != null) {
                                ptBuffer.getDisposable().dispose();
                        }

                        // Free resources for current buffer.
                        // Buffer already used in strip-sink and must be disposed.
                        AlphaBuffer cBuffer = decodeState.getFrameInfo();
                        if (cBuffer != null && cBuffer.getDisposable() != null) {
                                cBuffer.getDisposable().dispose();
                        }

                    }

                    // Add current height of strip
                    frameIndex += decodeState.getHeight();
                }
            } finally {
                // This also disposes the stream when decoding throws inside the synchronized
                // block.
                if (imageStream != null) {
                    imageStream.dispose();
                }
            }
        }
    }

    /**
     * Simple sink to shift the data by offset vector
     */
    private static class OffsetArgbSink implements PixelProcessor {
        /**
         * The sink keeps its own Point2 instance for the offset.
         */
        private final Point2 origin = new Point2();
        private final PixelProcessor target;

        public OffsetArgbSink(Point2 origin, PixelProcessor target) {
            origin.copyTo(this.origin);
            this.target = target;
        }

        /**
         * Offsets the image by offset vector
         *
         * @param pixelsRectangle Zone for filling in current image
         * @param pixels          Data to write into image buffer
         * @param sourceOrigin    Region reading start
         * @param sourceEnd       Region reading end
         */
        @Override
        public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 sourceOrigin, Point2 sourceEnd) {
            // Copy data
            pixelsRectangle = pixelsRectangle.copy();
            // Shifting works on copies, so the caller's rectangle and points stay unchanged after
            // the call.
            sourceOrigin = sourceOrigin.copy();
            sourceEnd = sourceEnd.copy();

            // Apply shift transformation
            pixelsRectangle.offsetBy(this.origin);
            // Origin and end shift by the same vector, so the size of the source span is kept.
            sourceOrigin.offsetBy(this.origin);
            sourceEnd.offsetBy(this.origin);

            // Push shifted data into buffer
            this.target.process(pixelsRectangle, pixels, sourceOrigin, sourceEnd);
        }
    }
}
