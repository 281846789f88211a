/*
 * Feeds raw sample bytes from a JPEG-compressed, stripped page into a Comment2 consumer for the
 * requested rectangle. It works strip by strip like JpegStripRenderer, but goes through
 * loadRawData with the given RawDataSettings2 instead of loading ARGB pixels. Each strip offset is
 * taken as an unsigned 32-bit value, and the sub-stream at that offset is parsed as JPEG with the
 * memory manager given at construction. The overlap with the rectangle is passed on in strip-local
 * rows, and RawOffsetAdapter adds the running vertical offset back before the consumer sees any
 * block.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tileio;

import com.belvovio.viewer.internal.drawing3.Comment2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.jpeg4.JfifHeader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.ImageLoadContext;
import com.belvovio.viewer.internal.c.a.i.internal.imageloaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpegtables.JpegTableReader;
import com.belvovio.viewer.internal.c.a.i.internal.options.ProcessingOptions;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.render.ByteArrayRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CellRef;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.metadata.ImageMetadata;
import com.belvovio.viewer.internal.c.a.i.progressmanagement.ProgressEventType;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class RawStripRenderer implements PixelOperation, ContextAware {
    private final RawDataSettings2 settings;
    private final Comment2 comment;
    private final DataReader reader;
    private final byte[] tableBytes;

    private final int photometric;
    private final ByteArrayRenderer renderer;
    private final MemoryManager memoryManager;

    public RawStripRenderer(ByteArrayRenderer drawRenderer, DataReader reader, byte[] tableBytes,
                            RawDataSettings2 settings, Comment2 comment,
                            MemoryManager memoryManager) {
        renderer = drawRenderer;
        this.reader = reader;
        this.tableBytes = tableBytes;
        this.settings = settings;
        this.comment = comment;
        this.memoryManager = memoryManager;
        this.photometric = drawRenderer.getDirectory().getPhotometric();
    }

    @Override
    public final MemoryManager getMemoryManager() {
        return memoryManager;
    }

    /**
     * The setter ignores its argument, so getMemoryManager always returns the constructor's
     * manager and every strip is parsed with it.
     */
    @Override
    public final void setMemoryManager(MemoryManager memoryManager1) {
    }

    @Override
    public final void renderRegion(Rectangle2 rect) {
        int offset = 0;
        ProgressHost progressHost = renderer.getProgressHost();
        long[] ctrlStripOffsets = renderer.getStripOffsets();

        // One progress step is made per strip, reported before that strip is parsed.
        ProgressTracker progress = ProgressTracker.create(ctrlStripOffsets.length, progressHost);
        for (long coded : ctrlStripOffsets) {
            // Masking keeps the low 32 bits as an unsigned value, so a stored -1 becomes
            // 4294967295 instead of a negative offset.
            coded = coded & 0xffffffffL;
            ProcessingOptions options = new ProcessingOptions();
            // The sample count depends only on photometric, so every strip gets the same value.
            options.setCount(CellRef.samplesFor(photometric));

            // When table bytes exist they are parsed again for every strip, with each table reader
            // on its own stream so both start at the first byte.
            if (tableBytes != null) {
                DecodeContext featureStream = new DecodeContext(new MemoryStream2(tableBytes), true);
                try {
                    DecodeContext quantStream = new DecodeContext(new MemoryStream2(tableBytes), true);
                    try {
                        HuffmanTable[] hufftableTemp = JpegTableReader.readHuffmanTables(featureStream);
                        QuantizationTable[] tbls = JpegTableReader.readQuantizationTables(quantStream);

                        options.setBuffers(hufftableTemp);
                        options.setItems(tbls);
                    } finally {
                        quantStream.dispose();
                    }
                } finally {
                    featureStream.dispose();
                }
            }

            ProgressUtils.notifyProgress(progress, ProgressEventType.RelativeProgress);

            OffsetStream stream = reader.createSubStream(coded);
            try {
                // The whole strip is parsed while holding the sub-stream's sync root.
                synchronized (stream.getSyncRoot()) {
                    Object state = null;
                    if (renderer.getProgressHost() != null) {
                        state = renderer.getProgressHost().getState();
                    }

                    options.setState(state);
                    if (progressHost != null) {
                        options.setProgressEventHandler(progressHost.getProgressEventHandler());
                    }

                    // Unlike JpegStripRenderer, the parse flag here is always false, whatever the
                    // photometric value.
                    ImageLoadContext jpegImage = JpegLoader2.parseJpeg(stream, options, false, memoryManager);
                    try {
                        // Only lossless JPEG (process 2) combined with planar configuration 2 is
                        // refused; since the throw is inside the try, thumbnail cleanup still
                        // runs.
                        if (jpegImage.getPixelFormat().getProcess() == 2 &&
                                renderer.getDirectory().getPlanarConfiguration() == 2) {
                            throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                        }

                        // Every strip is parsed even outside rect, because its height sets the
                        // next offset. Example: with 8-row strips and rect rows 10 to 13, strip 0
                        // is skipped, strip 1 at offset 8 overlaps, and loadRawData gets local
                        // rows 2 to 5.
                        Rectangle2 rectangle = new Rectangle2(0, offset, jpegImage.getWidth(), jpegImage.getHeight());
                        RawOffsetAdapter adapter = new RawOffsetAdapter(new Point2(0, offset), comment);

                        if (rectangle.intersects(rect)) {
                            Rectangle2 rectangle2 = Rectangle2.intersect(rectangle, rect);
                            rectangle2 = new Rectangle2(
                                    rectangle2.getX(),
                                    rectangle2.getLocation().getY() - offset, rectangle2.getWidth(), rectangle2.getHeight());
                            // The raw loader receives strip-local rows plus the settings and
                            // reports blocks through the adapter.
                            jpegImage.getPixelFormat().loadRawData(rectangle2, settings, adapter);
                        }

                    } finally {
                        // Thumbnails on the parsed metadata and JFIF header are disposed whether
                        // or not loading succeeded.
                        ImageMetadata charRoot = jpegImage.getMatrix();
                        if (charRoot != null && charRoot.getThumbnailImage() != null) {
                            charRoot.getThumbnailImage().dispose();
                        }

                        JfifHeader palette = jpegImage.getPalette();
                        if (palette != null && palette.getThumbnail() != null) {
                            palette.getThumbnail().dispose();
                        }
                    }

                    // The next strip is placed directly below this one.
                    offset += jpegImage.getHeight();
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    /**
     * Wraps the consumer so every block it receives is shifted by the strip's offset; both process
     * overloads end in the five-argument one.
     */
    private static class RawOffsetAdapter implements Comment2 {
        private final Point2 offset = new Point2();
        private final Comment2 target;

        public RawOffsetAdapter(Point2 offset, Comment2 target) {
            // The offset is copied into the adapter's own Point2, so later changes to the argument
            // do not move it.
            offset.copyTo(this.offset);
            this.target = target;
        }

        @Override
        public final void process(Rectangle2 rect, byte[] imageData, Point2 location, Point2 s) {
            // Copies the inputs and delegates with null options; the five-argument form copies
            // again before shifting, so the caller's objects are never modified.
            process(rect.copy(), imageData, location.copy(), s.copy(), null);
        }

        @Override
        public final void process(Rectangle2 rect, byte[] imageData, Point2 location, Point2 s, LoadOptions2 options) {
            Rectangle2 clone = rect.copy();
            Point2 location2 = location.copy();
            Point2 size2 = s.copy();

            clone.offsetBy(offset);
            location2.offsetBy(offset);
            size2.offsetBy(offset);

            target.process(clone, imageData, location2, size2, options);
        }
    }
}
