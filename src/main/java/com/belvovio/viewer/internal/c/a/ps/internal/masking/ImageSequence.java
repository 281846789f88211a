/*
 * Keeps a source raster, a bounding rectangle and a paint context in the shared sequence base, and
 * collects frames that each pair one graphics path with a silhouette flag. Frames are appended
 * through addFrame and keep the position they had when added. No pixels are produced until a
 * frame's image or preview is requested; at that point the frame hands its path, together with the
 * sequence's raster, bounds and tile count, to the tile renderer.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.masking;

import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.options.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.results.FrameItem;
import com.belvovio.viewer.internal.c.a.ps.internal.results.SequenceBase;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.TileRenderer;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public final class ImageSequence extends SequenceBase {

    /**
     * Only addFrame appends here, so a frame's position in this list always equals the index it
     * stores.
     */
    private final EntryIterable<FrameItem> frames = new EntryIterable<>();

    private ImageSequence(DiagonalPaintContext context, RasterImage3 image, Rectangle2 bounds) {
        super(context, image, bounds.copy());
    }

    @Override
    public FrameItem[] getFrames() {
        return frames.toArray(new FrameItem[0]);
    }

    public static ImageSequence create(DiagonalPaintContext context, RasterImage3 image, Rectangle2 bounds) {
        return new ImageSequence(context, image, bounds.copy());
    }

    public final void addFrame(GraphicsPath page, boolean silhouette) {
        // The index is the list size read before adding, so the first frame gets 0, the second 1,
        // and so on.
        this.frames.addItem(new ImageSequence.Frame(this, this.frames.size(), page, silhouette));
    }

    /**
     * Holds a back-reference to its sequence and its own path, and keeps no rendered result. The
     * raster is read from the sequence on every call, so each getImage or getPreview renders
     * again.
     */
    private static class Frame implements FrameItem {

        private final ImageSequence sequence;
        private final int index;
        private final GraphicsPath page;
        private final boolean silhouette;

        public Frame(ImageSequence sequence, int index, GraphicsPath page, boolean silhouette) {
            this.sequence = sequence;
            this.index = index;
            this.page = page;
            this.silhouette = silhouette;
        }

        @Override
        public final int getIndex() {
            return this.index;
        }

        @Override
        public final RasterImage3 getImage() {
            // Clips the sequence raster, within the sequence bounds, to this frame's path. The
            // cast assumes renderClipped returns a RasterImage3.
            return (RasterImage3) TileRenderer.renderClipped(sequence.raster, sequence.bounds, sequence.tileCount,
                    page, silhouette);
        }

        @Override
        public final RasterImage3 getPreview() {
            // Builds a separate context from createBilevelSettings, bounded like the sequence and
            // using the raster's source. The preview is drawn from the path alone through
            // renderPath, not clipped from the raster pixels.
            DiagonalPaintContext paintContext = new DiagonalPaintContext();
            paintContext.setStyle(TileRenderer.createBilevelSettings());
            paintContext.setBounds(sequence.bounds);
            paintContext.getSettings().setSource(sequence.raster.getSettings().getSource());
            return (RasterImage3) TileRenderer.renderPath(paintContext, page, silhouette);
        }
    }
}
