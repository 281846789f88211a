/*
 * Decodes a region of strip-encoded pixels into an int buffer and hands it, whole or in smaller
 * pieces, to a PixelProcessor. The constructor builds a StripReader over the page's strips, a
 * RunLengthRowDecoder as the sink and a factory-chosen StripDecoderBase. processArea decodes the
 * whole area at once, then lets AreaProcessor split it into sub-areas. TileBufferSink serves each
 * sub-area from that single buffer, and the size methods report 16 bytes per pixel.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.tile;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.codec.RunLengthRowDecoder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.decoding.StripDecoderFactory;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman.StripDecoderBase;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.render.RasterPageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;

/**
 * Decodes the strip data of a region and passes the pixels to a processor.
 */
public class TileRenderer implements ProgressiveRegionProcessor {
    protected final PixelProcessor processor;
    /**
     * Protected so that subclasses can swap its sink and strip before decoding.
     */
    protected final StripDecoderBase decoder;
    /**
     * The owner's layout options, passed later to AreaProcessor for the sub-area pass.
     */
    private final LoadOptions2 options;
    /**
     * This field is only stored and returned; nothing in this class reads it.
     */
    private MemoryManager state;

    /**
     * Initializes a new instance of the <see cref="TileRenderer"/> class.
     *
     * @param owner     The owning raster page.
     * @param input     The stream reader.
     * @param processor The pixel consumer.
     * @param target    The destination bounds.
     */
    public TileRenderer(RasterPageRenderer owner, DataReader input, PixelProcessor processor, Rectangle2 target) {
        this.processor = processor;

        int bits = owner.getBitsPerPixel();
        StripReader decoder = new StripReader(input, owner.getTiffOptions(), owner.getRowsPerStrip(), owner.getStripOffsets(), owner.getStripByteCounts(), bits);
        // The reader is positioned at the strip holding the target's first row, and the value it
        // returns becomes the row sink's start.
        int start = decoder.selectStripByCode(target.getY());
        RunLengthRowDecoder row = new RunLengthRowDecoder(target, owner.getWidth(), start, owner.getTiffOptions().getPhotometric() != 1);
        this.options = owner.getLayout();
        this.decoder = StripDecoderFactory.create(owner, decoder, target, row);
    }

    @Override
    public final MemoryManager getMemoryManager() {
        return this.state;
    }

    @Override
    public final void setMemoryManager(MemoryManager value) {
        this.state = value;
    }

    @Override
    public void processArea(Rectangle2 area) {
        // decodeInts fills a buffer of the area's width times height, which TileBufferSink reads
        // row by row using the area's width.
        int[] buffer = this.decoder.decodeInts(area);
        TileBufferSink sink = new TileBufferSink(buffer, this.processor, area);
        AreaProcessor.processAreaWithProgress(area, sink, this.options);
    }

    @Override
    public final long getAreaSize(Rectangle2 area) {
        // For a 100 by 10 area, the row size is 100 × 16 = 1600 and the area size is 16000.
        return area.getHeight() * this.getRowSize(area);
    }

    @Override
    public final long getRowSize(Rectangle2 area) {
        return area.getWidth() * this.getPixelSize();
    }

    @Override
    public final long getPixelSize() {
        return 16;
    }

    /**
     * Passes the decoded pixels of a sub-area to the processor.
     */
    private static class TileBufferSink implements PixelOperation {
        private final PixelProcessor processor;
        private final int[] pixels;
        private final Rectangle2 bounds = new Rectangle2();

        public TileBufferSink(int[] pixels, PixelProcessor processor, Rectangle2 bounds) {
            this.processor = processor;
            this.pixels = pixels;
            bounds.copyTo(this.bounds);
        }

        @Override
        public final void processArea(Rectangle2 bounds) {
            // When the sub-area is the whole decoded area, the buffer is passed on without
            // copying.
            if (Rectangle2.areEqual(bounds, this.bounds)) {
                this.processor.process(bounds, this.pixels, bounds.getLocation(), new Point2(bounds.getRight(), bounds.getBottom()));
                return;
            }

            int width = bounds.getWidth();
            int noOfCells = width * bounds.getHeight();
            int[] destination = new int[noOfCells];
            // Row offset of the sub-area inside the decoded buffer.
            int sourceRect = bounds.getTop() - this.bounds.getTop();
            int columns = this.bounds.getWidth();

            // A sub-area that spans the full width is one contiguous block, so a single copy is
            // enough.
            if (bounds.getLeft() == this.bounds.getLeft() && bounds.getRight() == this.bounds.getRight()) {
                System.arraycopy(this.pixels, sourceRect * columns, destination, 0, destination.length);
            } else {
                int destColumn = bounds.getLeft() - this.bounds.getLeft();
                int height = bounds.getHeight();
                for (int x = 0; x < height; x++) {
                    // Example: with a buffer 200 wide and a sub-area 4 rows down and 50 columns
                    // in, the first row starts at 4×200+50 = 850 and the next at 1050.
                    int startFrom = (sourceRect++) * columns + destColumn;
                    System.arraycopy(this.pixels, startFrom, destination, x * width, width);
                }
            }

            // The processor receives the sub-area, its own copy of the pixels, its top-left corner
            // and its right/bottom corner.
            this.processor.process(bounds, destination, bounds.getLocation(), new Point2(bounds.getRight(), bounds.getBottom()));
        }
    }
}
