/*
 * Exposes frames that all read from one shared pixel sink, each frame known only by its position.
 * addItem appends a frame and numbers frames by call order, starting at 0, and getItems returns
 * them in that order. When a frame's image is built, the tiles map entry for that frame's index,
 * if there is one, takes the place of the collection's context. Releasing the collection disposes
 * the pixel sink that every frame reads from.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.IntIntMap;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.pdf.pages.Page2;
import com.belvovio.viewer.internal.pdf.pages.PageCollection;

public final class CachedFrameCollection extends PageCollection {

    /**
     * Shared by every item and disposed in releaseManagedResources.
     */
    private final PixelSink pixels;
    /**
     * Keyed by frame index; an entry overrides the inherited context for that frame only.
     */
    private final IntIntMap tiles;
    private final ItemList<Page2> items;

    private CachedFrameCollection(Segment document, Rectangle2 state, RasterImage2 source, PixelSink pixels, IntIntMap tiles) {
        super(document, source, state.Clone());

        this.pixels = pixels;
        this.tiles = tiles;
        this.items = new ItemList<Page2>();
    }

    @Override
    public Page2[] getItems() {
        return items.toArray(new Page2[0]);
    }

    public static CachedFrameCollection create(Segment document, Rectangle2 state, RasterImage2 source, PixelSink pixels, IntIntMap tiles) {
        return new CachedFrameCollection(document, state, source, pixels, tiles);
    }

    public final void addItem() {
        // The new item's index is the list size before insertion, so the first call yields 0 and
        // indexes stay contiguous.
        items.addItem(new CachedFrameItem(this, items.size()));
    }

    @Override
    protected void releaseManagedResources() {
        BufferUtils.disposeBuffer(pixels);
    }

    private static class CachedFrameItem implements Page2 {

        private final CachedFrameCollection owner;
        private final int index;

        public CachedFrameItem(CachedFrameCollection owner, int index) {
            this.owner = owner;
            this.index = index;
        }

        @Override
        public final int getIndex() {
            return this.index;
        }

        @Override
        public final RasterImage2 getImage() {
            // Indexes with no entry in the map fall back to the collection's context.
            if (owner.tiles.containsKey(index)) {
                return ColorConverter2.createImage(owner.document, owner.state, owner.pixels, index, owner.tiles.get(index));
            }

            return ColorConverter2.createImage(owner.document, owner.state, owner.pixels, index, owner.context);
        }

        @Override
        public final RasterImage2 getClonedImage() {
            // Builds a separate document from the default shape, the owner's state as bounds and
            // the owner's shape source, so the image is made without the owner's context or tile
            // entries.
            Segment document = new Segment();
            document.setShape(ColorConverter2.defaultShape());
            document.setBounds(owner.state.Clone());
            document.getShape().setSource(owner.document.getShape().getSource());
            return ColorConverter2.createImage(document, owner.pixels, index);
        }
    }
}
