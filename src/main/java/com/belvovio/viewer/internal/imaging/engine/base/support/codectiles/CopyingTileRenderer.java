/*
 * Decodes a rectangle of a fax-coded TIFF page into an int sample array and hands it to a pixel
 * sink. The constructor sets up three parts. A strip reader starts at the offset for the
 * rectangle's top row. A run-based row decoder covers that rectangle. A strip decoder comes from
 * the factory. flush decodes once, then lets PaintUtils drive the nested copier, which writes
 * either the whole decoded block or a cut-out of it. Size queries assume 16 bytes per pixel.
 */
package com.belvovio.viewer.internal.imaging.engine.base.support.codectiles;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.base.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.fax.RunRowDecoder;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.imaging.engine.base.support.tiffraster.TiffRasterPage;
import com.belvovio.viewer.internal.tiffdecode.FaxDecoderFactory;
import com.belvovio.viewer.internal.tiffdecode.FaxStripDecoder;

public class CopyingTileRenderer implements ImageSource {
    protected final PixelSink rasterSource;
    protected final FaxStripDecoder decoder;
    private final ContextOptions renderContext;
    /**
     * Memory manager set by the caller through setCurrent; it stays null until then.
     */
    private MemoryManager options;

    public CopyingTileRenderer(TiffRasterPage source, TiffStreamReader streamReader, PixelSink rasterSource, Rectangle2 rect) {
        this.rasterSource = rasterSource;
        int rowsPerStrip = source.getRowsPerStrip();
        StripReader2 stripReader = new StripReader2(streamReader, source.getOptions(), source.getImageHeight(), source.getOffsets(), source.getByteCounts(), rowsPerStrip);
        // The offset returned for the rectangle's top row becomes the row decoder's start, so
        // decoding begins at that row's strip rather than at the page start.
        int startOffset = stripReader.seekOffset(rect.getY());
        RunRowDecoder rowDecoder = new RunRowDecoder(rect, source.getImageWidth(), startOffset, source.getOptions().getPhotometric() != 1);
        renderContext = source.getStripLayout();
        decoder = FaxDecoderFactory.create(source, stripReader, rect, rowDecoder);
    }

    @Override
    public final MemoryManager getCurrent() {
        return options;
    }

    @Override
    public final void setCurrent(MemoryManager s) {
        options = s;
    }

    @Override
    public void flush(Rectangle2 rect) {
        // The whole rectangle is decoded once; the copier then serves this same array for any
        // rectangle it is asked to flush.
        int[] samples = decoder.decodeInts(rect);
        PaintUtils.paint(rect, new CopyingTileRenderer.TileRowCopier(samples, rasterSource, rect), renderContext);
    }

    @Override
    public final long sizeOf(Rectangle2 rect) {
        // Example: a 10x4 rectangle gives offsetOf 10*16 = 160 and sizeOf 4*160 = 640; the long
        // multiplier keeps both products out of int range limits.
        return rect.getHeight() * offsetOf(rect);
    }

    @Override
    public final long offsetOf(Rectangle2 rect) {
        return rect.getWidth() * getMaxSize();
    }

    @Override
    public final long getMaxSize() {
        return 16L;
    }


    /**
     * Copies rows out of one decoded block. Each rectangle it is given must lie inside the block's
     * bounds, or the array copies go out of range or read samples from neighbouring rows.
     */
    private static class TileRowCopier implements Flusher {
        private final PixelSink target;
        private final int[] tileSamples;
        private final Rectangle2 tileBounds = new Rectangle2();

        public TileRowCopier(int[] tileSamples, PixelSink target, Rectangle2 rect) {
            this.target = target;
            this.tileSamples = tileSamples;
            // The bounds are copied so that later changes to the caller's rectangle do not shift
            // the copy offsets.
            rect.copyTo(tileBounds);
        }

        @Override
        public final void flush(Rectangle2 rect) {
            // An exact match needs no copy: the decoded array goes straight to the sink.
            if (Rectangle2.areEqual(rect, tileBounds)) {
                target.writePixels(rect, tileSamples, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
            } else {
                int width = rect.getWidth();
                int size = width * rect.getHeight();
                int[] samples = new int[size];
                // Row index of the rectangle's first row within the decoded block.
                int top = rect.getTop() - tileBounds.getTop();
                int width1 = tileBounds.getWidth();
                if (rect.getLeft() == tileBounds.getLeft() && rect.getRight() == tileBounds.getRight()) {
                    // Full-width rows are contiguous, so one copy suffices: for a 100-wide block
                    // and rectangle rows 10 to 14, 500 samples are copied from index 1000.
                    System.arraycopy(tileSamples, top * width1, samples, 0, size);
                } else {
                    int left = rect.getLeft() - tileBounds.getLeft();
                    int height = rect.getHeight();
                    for (int row = 0; row < height; row++) {
                        // Example: block left 20 and width 100, rectangle left 25 and starting 30
                        // rows below the block top. The first row copies from 30*100+5 = 3005, and
                        // each later row starts 100 samples further on.
                        int srcIndex = top++ * width1 + left;
                        System.arraycopy(tileSamples, srcIndex, samples, row * width, width);
                    }
                }

                target.writePixels(rect, samples, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
            }
        }
    }
}
