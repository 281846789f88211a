/*
 * Renders the requested rectangle of a JPEG-compressed, stripped page by decoding every strip in
 * order and stacking the strips vertically. For each strip offset it builds ProcessingOptions,
 * optionally loaded with shared Huffman and quantization tables, and parses the JPEG from a
 * sub-stream of the reader. If the strip overlaps the rectangle, it loads ARGB pixels for the
 * overlap into rowProcessor through an adapter that shifts coordinates back to page space. The
 * running offset, the sum of the heights decoded so far, is the only state carried between strips.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tileio;

import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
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
import com.belvovio.viewer.internal.c.a.i.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.render.ByteArrayRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CellRef;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.metadata.ImageMetadata;
import com.belvovio.viewer.internal.c.a.i.progressmanagement.ProgressEventType;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class JpegStripRenderer extends AllocatorFactory implements PixelOperation {

    private final ByteArrayRenderer renderer;
    private final DataReader reader;
    private final ChartRootContext rowProcessor;
    /**
     * When non-null, these table bytes are parsed again for every strip; null leaves the options
     * without tables.
     */
    private final byte[] tableBytes;

    private final int photometric;


    public JpegStripRenderer(ByteArrayRenderer drawRenderer,
                             DataReader reader, ChartRootContext rowProcessor, byte[] tableBytes) {
        this.reader = reader;
        this.rowProcessor = rowProcessor;
        this.tableBytes = tableBytes;
        this.photometric = drawRenderer.getDirectory().getPhotometric();
        this.renderer = drawRenderer;
    }

    @Override
    public final void renderRegion(Rectangle2 rect) {
        int offset = 0;
        ProgressHost progressHost = renderer.getProgressHost();
        // One progress step is made per strip, reported before that strip is parsed.
        ProgressTracker progress = ProgressTracker.create(renderer.getStripOffsets().length, progressHost);

        for (int i = 0; i < renderer.getStripOffsets().length; i++) {
            long coded = renderer.getStripOffsets()[i];

            ProcessingOptions options = new ProcessingOptions();
            // The sample count depends only on photometric, and the parse flag below is true only
            // for photometric 0.
            options.setCount(CellRef.samplesFor(photometric));
            boolean flag = photometric == 0;
            // Each table reader gets its own stream over the same bytes, so both start at the
            // first byte.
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

            // The strip offset is used as stored, without the 32-bit unsigned mask that
            // RawStripRenderer applies.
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

                    ImageLoadContext jpegImage = JpegLoader2.parseJpeg(stream, options, flag, getMemoryManager());
                    try {
                        // Only lossless JPEG (process 2) combined with planar configuration 2 is
                        // refused; since the throw is inside the try, thumbnail cleanup still
                        // runs.
                        if (jpegImage.getPixelFormat().getProcess() == 2 &&
                                renderer.getDirectory().getPlanarConfiguration() == 2) {
                            throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                        }

                        // Every strip is parsed even when it lies outside rect, because its height
                        // sets the next offset. Example: with 16-row strips and rect rows 20 to
                        // 29, strip 0 is skipped, strip 1 at offset 16 overlaps, and its local
                        // rows start at 4.
                        Rectangle2 rectangle = new Rectangle2(0, offset, jpegImage.getWidth(), jpegImage.getHeight());
                        OffsetRegionAdapter adapter = new OffsetRegionAdapter(new Point2(0, offset), rowProcessor);

                        if (rectangle.intersects(rect)) {
                            Rectangle2 rectangle2 = Rectangle2.intersect(rectangle, rect);
                            rectangle2 = new Rectangle2(
                                    rectangle2.getX(),
                                    rectangle2.getLocation().getY() - offset, rectangle2.getWidth(), rectangle2.getHeight());

                            // Pixels go out through the adapter, so rowProcessor sees page
                            // coordinates again.
                            jpegImage.getPixelFormat().loadPartialArgb32Pixels(rectangle2, adapter);
                        }

                    } finally {
                        // Thumbnails on the parsed metadata and JFIF header are disposed whether
                        // or not pixel loading succeeded.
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
     * Forwards each block to the wrapped context after adding the offset to copies of the
     * rectangle, location and size, so the caller's objects are left unchanged.
     */
    private static class OffsetRegionAdapter implements ChartRootContext {
        private final Point2 offset = new Point2();
        private final ChartRootContext target;

        public OffsetRegionAdapter(Point2 offset, ChartRootContext target) {
            // The offset is copied into the adapter's own Point2, so later changes to the argument
            // do not move it.
            offset.copyTo(this.offset);
            this.target = target;
        }

        @Override
        public final void process(Rectangle2 rect, int[] imageData, Point2 location, Point2 s) {
            Rectangle2 clone = rect.copy();
            Point2 location2 = location.copy();
            Point2 size2 = s.copy();

            clone.offsetBy(offset);
            location2.offsetBy(offset);
            size2.offsetBy(offset);

            target.process(clone, imageData, location2, size2);
        }
    }
}
