/*
 * Holds frames defined by vector paths over one source image, building each frame's image on
 * demand rather than storing pixels. addFrame appends a path with a clipping flag and numbers
 * frames by insertion order, starting at 0. Each frame builds its image from the collection's
 * document, state and context plus its own path and flag. The cloned variant uses a newly built
 * document in place of the owner's.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.pdf.pages.Page2;
import com.belvovio.viewer.internal.pdf.pages.PageCollection;

public final class FrameCollection extends PageCollection {

    private final ItemList<Page2> items = new ItemList<Page2>();

    private FrameCollection(Segment document, RasterImage2 source, Rectangle2 state) {
        super(document, source, state.Clone());
    }

    @Override
    public Page2[] getItems() {
        return items.toArray(new Page2[0]);
    }

    public static FrameCollection create(Segment document, RasterImage2 source, Rectangle2 bounds) {
        return new FrameCollection(document, source, bounds.Clone());
    }

    public final void addFrame(GraphicsPath frame, boolean applyClipping) {
        // The index equals the list size before the add, so indexes run from 0 to n-1 in call
        // order.
        items.addItem(new FrameItem(this, items.size(), frame, applyClipping));
    }

    private static class FrameItem implements Page2 {

        private final FrameCollection owner;
        private final int index;
        private final GraphicsPath frame;
        /**
         * Holds the applyClipping argument from addFrame, which is passed unchanged to image
         * creation.
         */
        private final boolean preserve;

        public FrameItem(FrameCollection owner, int index, GraphicsPath frame, boolean preserve) {
            this.owner = owner;
            this.index = index;
            this.frame = frame;
            this.preserve = preserve;
        }

        @Override
        public final int getIndex() {
            return this.index;
        }

        @Override
        public final RasterImage2 getImage() {
            return (RasterImage2) ColorConverter2.createImage(owner.document, owner.state, owner.context, frame, preserve);
        }

        @Override
        public final RasterImage2 getClonedImage() {
            // The new document takes the default shape, the owner's state as bounds and the
            // owner's shape source, so only the path and the flag come from this item.
            Segment document = new Segment();
            document.setShape(ColorConverter2.defaultShape());
            document.setBounds(owner.state);
            document.getShape().setSource(owner.document.getShape().getSource());
            return (RasterImage2) ColorConverter2.createImage(document, frame, preserve);
        }
    }
}
