/*
 * Keeps a raster, bounds, a buffer model and an integer-keyed selector, and makes one frame for
 * each segment index added through addFrame. Each frame renders only when asked. If the selector
 * has an entry for the frame's index, the frame's tiles are replaced using that value; otherwise
 * they are recolored using the tile count. Previews binarize the same segment through a fresh
 * bilevel context. The buffer model is shared by all frames and released in
 * releaseManagedResources.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.masking;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.BufferModel;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.options.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.results.FrameItem;
import com.belvovio.viewer.internal.c.a.ps.internal.results.SequenceBase;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.TileRenderer;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public final class SegmentSequence extends SequenceBase {

    /**
     * Read by every frame on every render, and released together with the sequence.
     */
    private final BufferModel model;
    /**
     * Keys are frame indices. A present key switches getImage from recoloring to tile replacement
     * for that frame.
     */
    private final IntDictionary selector;
    private final EntryIterable<FrameItem> frames;

    private SegmentSequence(DiagonalPaintContext context, Rectangle2 bounds, RasterImage3 image, BufferModel model, IntDictionary selector) {
        super(context, image, bounds.copy());

        this.model = model;
        this.selector = selector;
        this.frames = new EntryIterable<>();
    }

    @Override
    public FrameItem[] getFrames() {
        return frames.toArray(new FrameItem[0]);
    }

    public static SegmentSequence create(DiagonalPaintContext context, Rectangle2 bounds, RasterImage3 image, BufferModel model, IntDictionary selector) {
        return new SegmentSequence(context, bounds, image, model, selector);
    }

    public final void addFrame() {
        // The index is the list size before adding, so frames are numbered 0, 1, 2 in the order
        // addFrame is called.
        this.frames.addItem(new SegmentSequence.SegmentFrame(this, this.frames.size()));
    }

    @Override
    protected void releaseManagedResources() {
        // Frees the buffer model that all frames read when they render.
        MemoryLimits.release(model);
    }

    private static class SegmentFrame implements FrameItem {

        private final SegmentSequence sequence;
        private final int index;

        public SegmentFrame(SegmentSequence sequence, int index) {
            this.sequence = sequence;
            this.index = index;
        }

        @Override
        public final int getIndex() {
            return this.index;
        }

        @Override
        public final RasterImage3 getImage() {
            // The branch is chosen per frame by index. With a selector holding only key 2, frame 2
            // is replaced and frames 0 and 1 are recolored.
            if (sequence.selector.containsKey(this.index)) {
                return TileRenderer.replaceTiles(sequence.raster, sequence.bounds, this.sequence.model, this.index,
                        sequence.selector.getValue(this.index));
            } else {
                return TileRenderer.recolorTiles(sequence.raster, sequence.bounds, this.sequence.model, this.index,
                        sequence.tileCount);
            }
        }

        @Override
        public final RasterImage3 getPreview() {
            // The preview uses its own bilevel context with the sequence bounds and the raster's
            // source, then binarizes this frame's segment from the model instead of using the
            // raster pixels.
            DiagonalPaintContext paintContext = new DiagonalPaintContext();
            paintContext.setStyle(TileRenderer.createBilevelSettings());
            paintContext.setBounds(sequence.bounds.copy());
            paintContext.getSettings().setSource(sequence.raster.getSettings().getSource());
            return TileRenderer.binarizeTiles(paintContext, this.sequence.model, this.index);
        }
    }
}
