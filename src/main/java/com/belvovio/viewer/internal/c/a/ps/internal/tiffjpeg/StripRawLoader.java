package com.belvovio.viewer.internal.c.a.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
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
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.progress.ProgressInfoHolder;
import com.belvovio.viewer.internal.progress.ProgressSource;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RawDataLayer;
import com.belvovio.viewer.internal.c.a.ps.io.memory.ByteArrayStream;
import com.belvovio.viewer.internal.drawing7.tiff.MaskBuffer;
import com.belvovio.viewer.internal.c.a.ps.progressevents.ProgressListener;

/**
 * Handles strip loading with raw data sinks.
 */
public class StripRawLoader implements PaintOperation, LoadContext {
    /**
     * Conversion options passed unchanged to every loadRawData call.
     */
    private final ConversionOptions rawSink;

    /**
     * The value sink.
     */
    private final RawDataLoader byteSink;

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
     * Controls resource allocation and deallocation for creating images.
     */
    private final MemoryScope loadOptions;

    /**
     * Initializes a new instance of the {@link StripRawLoader} class.
     *
     * @param directory      Image file directory.
     * @param streamProvider Strip's data source.
     * @param jpegTables     Tables for decoding strip.
     * @param rawSink        The raw data sink.
     * @param byteSink       The byte sink.
     * @param loadOptions    The load options.
     */
    public StripRawLoader(RawDataLayer directory, DataSource streamProvider, byte[] jpegTables, ConversionOptions rawSink, RawDataLoader byteSink, MemoryScope loadOptions) {
        this.directory = directory;
        this.streamProvider = streamProvider;
        this.jpegTables = jpegTables;
        this.rawSink = rawSink;
        this.byteSink = byteSink;
        this.loadOptions = loadOptions;
        this.photometric = directory.getDirectoryInfo().getPhotometric();
    }

    /**
     * Gets memory allocation logic and resource-dispose options for current loader.
     *
     * @return An instance of {@link MemoryScope}.
     */
    @Override
    public final MemoryScope getMemoryScope() {
        // This is the scope given at construction; setMemoryScope does not replace it.
        return this.loadOptions;
    }

    /**
     * Does nothing; the memory scope is set at construction.
     *
     * @param memoryScope Logic for memory allocation and resource-dispose.
     */
    @Override
    public final void setMemoryScope(MemoryScope memoryScope) {

    }

    /**
     * Loads the raw data of the strips which intersect the area into the sink.
     *
     * @param areaToProcess The image processing area.
     */
    @Override
    public final void process(Rectangle2 areaToProcess) {
        // Vertical offset of the current strip
        int frameIndex = 0;

        // Set waiting for decoding
        ProgressSource progressSource = this.directory.getProgressSource();
        // The offsets are fetched once, and their count sets the number of progress steps.
        long[] stripOffsets = this.directory.getStripOffsets();
        ProgressInfoHolder relativeInfo = ProgressInfoHolder.create(stripOffsets.length, progressSource);
        // Look through each strips and load them as a images.
        for (int i = 0; i < stripOffsets.length; i++) {
            // Take offset of the strip data
            long dataProviderOffset = stripOffsets[i] & 0xFFFFFFFFl;

            // A fresh layout per strip, so tables, tag and handler never leak from one strip to
            // the next.
            TiffTileLayout tiffSegment = new TiffTileLayout();
            // Assign bit masks for the photometric interpretation
            tiffSegment.setBitMasks(BitMasks.forPhotometric(photometric));

            // Without shared tables, each strip must carry its own. Two readers over the same
            // array let each kind of table be parsed from the start.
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
                // Reading and decoding hold the stream's sync root, so other users of the same
                // stream cannot interleave reads.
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

                    // Decoding uses the same scope that getMemoryScope returns. Strips outside the
                    // area are decoded too, since their height feeds the offset of later strips.
                    DecodeState decodeState = JpegLoader2.readJpegData(imageStream, tiffSegment, this.loadOptions);
                    try {
                        // Separate planar configuration is not supported for lossless JPEG strips
                        if (decodeState.getColorSpace().getType() == 2 &&
                                this.directory.getDirectoryInfo().getPlanarConfiguration() == 2) {
                            // The check needs the decoded color space type; the finally block
                            // still frees the buffers.
                            throw new NotSupportedException("Separate planar configuration is not supported " +
                                    "for strips compressed with lossless JPEG.");
                        }

                        // frameIndex is the sum of earlier strip heights. With strips of 8 and 8
                        // rows before it, this strip starts at y 16.
                        Point2 offsetVector = new Point2(0, frameIndex);
                        Rectangle2 targetFrame = new Rectangle2(0, frameIndex, decodeState.getWidth(), decodeState.getHeight());

                        // Sink which shifts data by the strip offset
                        OffsetRawSink facade = new OffsetRawSink(offsetVector, this.byteSink);

                        // Load only the intersecting data
                        if (targetFrame.intersectsWith(areaToProcess)) {
                            // Extract segment from region if its defined
                            Rectangle2 zoneToRead = Rectangle2.intersect(targetFrame, areaToProcess);
                            // Region relative to the strip
                            Rectangle2 areaAtStripSource = new Rectangle2(zoneToRead.getX(), zoneToRead.toPoint().getY() - frameIndex, zoneToRead.getWidth(), zoneToRead.getHeight());
                            // Strip-local rows are loaded: with frameIndex 16 and an area from y
                            // 20, reading starts at local row 4. The facade shifts them back.
                            decodeState.getColorSpace().loadRawData(areaAtStripSource, this.rawSink, facade);
                        }
                    } finally {
                        // Free resources for current buffer
                        MaskBuffer ptBuffer = decodeState.getTransform();
                        // Runs whether or not loading threw.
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
     * The loader sink to shift the data by offset vector
     */
    private static class OffsetRawSink implements RawDataLoader {
        /**
         * The sink keeps its own Point2 instance for the offset.
         */
        private final Point2 origin = new Point2();
        private final RawDataLoader target;

        public OffsetRawSink(Point2 origin, RawDataLoader target) {
            origin.copyTo(this.origin);
            this.target = target;
        }

        /**
         * Writes offsetted values into real sink.
         *
         * @param pixelsRectangle Defines occupied area in resulting data.
         * @param pixels          The pixel values.
         * @param sourceOrigin    The origin point.
         * @param sourceEnd       The end position.
         */
        @Override
        public final void process(Rectangle2 pixelsRectangle, byte[] pixels, Point2 sourceOrigin, Point2 sourceEnd) {
            // Forwards null options, so the target always sees the five-argument form.
            process(pixelsRectangle.copy(), pixels, sourceOrigin.copy(), sourceEnd.copy(), null);
        }

        @Override
        public final void process(Rectangle2 pixelsRectangle, byte[] data, Point2 sourceOrigin, Point2 sourceEnd, ImageLoadOptions options) {
            // Copy data
            pixelsRectangle = pixelsRectangle.copy();
            // Shifting works on copies, so the caller's objects stay unchanged after the call.
            sourceOrigin = sourceOrigin.copy();
            sourceEnd = sourceEnd.copy();

            // Apply shift transformation
            pixelsRectangle.offsetBy(this.origin);
            // Origin and end shift by the same vector, so the span size is kept.
            sourceOrigin.offsetBy(this.origin);
            sourceEnd.offsetBy(this.origin);

            // Push shifted data into buffer
            this.target.process(pixelsRectangle, data, sourceOrigin, sourceEnd, options);
        }
    }
}
