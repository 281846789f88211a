package com.belvovio.viewer.internal.halftone;

import com.belvovio.viewer.internal.codepages.CacheKey;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.api.imaging.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Routes drawn regions into ClipLayers, one per distinct bounds. When clipped, it refuses regions
 * that touch pixels a layer already holds.
 */
public class ClipCompositor {

    public boolean isClipped() {
        return this.clipped;
    }

    private boolean clipped;
    private CacheKey source;
    private ItemList<LayerBase> layers;
    private Rectangle2[] clipBounds;

    /**
     * Draws the given region onto the layer that matches the current clip bounds,
     * unless it already overlaps filled parts of a clipped layer.
     *
     * @param rectangle The region to fill.
     * @param pixels    The pixel data to take a subregion from.
     */
    public void drawRegion(Rectangle2 rectangle, int[] pixels) {
        // Layer bounds come from the first clip bound lying wholly inside the source bounds, so
        // regions under the same mask share one layer.
        Rectangle2 layerBounds = resolveBounds();
        ClipLayer targetLayer = findOrCreateLayer(layerBounds.copy(), true);
        if (targetLayer != null) {
            // When clipped, a region that overlaps any filled pixel is dropped as a whole, not
            // trimmed, so the first writer of a pixel wins. When not clipped, every region is
            // drawn.
            if (!targetLayer.intersects(rectangle.copy()) || !(isClipped())) {
                targetLayer.drawClipped(rectangle.copy(), pixels);
            }
        }
    }

    /**
     * Returns the first clip bound that lies fully inside the source bounds,
     * or the source bounds themselves if there is none.
     */
    private Rectangle2 resolveBounds() {
        Rectangle2 layerBounds = source.getBounds().copy();
        for (Rectangle2 mask : clipBounds) {
            // A mask lies inside the source exactly when intersecting it with the source gives it
            // back. E.g. source (0,0,100,100) keeps mask (10,10,20,20) but skips (90,90,20,20),
            // whose intersection is only 10x10. An empty clipBounds array leaves the source
            // bounds.
            if (Rectangle2.areEqual(Rectangle2.intersect(source.getBounds().copy(), mask.copy()), mask)) {
                mask.copyTo(layerBounds);
                break;
            }
        }
        return layerBounds;
    }

    private ClipLayer findOrCreateLayer(Rectangle2 bounds, boolean create) {
        // locate a layer with exactly the same bounds
        ClipLayer targetLayer = null;
        Iterator<LayerBase> iterator = layers.iterator();
        try {
            while (iterator.hasNext()) {
                LayerBase layer = iterator.next();
                if (TypeHelper.isOfType(layer, ClipLayer.class)) {
                    ClipLayer clipLayer = (ClipLayer) layer;
                    // Matching is by exact equality, so overlapping but unequal bounds get
                    // separate layers.
                    if (Rectangle2.areEqual(clipLayer.getBounds(), bounds)) {
                        targetLayer = clipLayer;
                        break;
                    }
                }
            }
        } finally {
            // Disposal runs in finally, so the iterator is released also after the early break.
            if (TypeHelper.isAssignableTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // register new layer if not found
        if (targetLayer == null) {
            // With create false, a missing layer yields null and nothing is added.
            if (create) {
                ClipLayer clipLayer = new ClipLayer(bounds.copy());
                (layers).addItem(clipLayer);
                targetLayer = clipLayer;
            }
        }

        return targetLayer;
    }

    /**
     * Tracks which pixels of a layer have been drawn. cachedClip equal to bounds means the whole
     * layer is filled; otherwise rowSpans holds per-row fill data, and rows without an entry are
     * empty.
     */
    private static abstract class LayerBase {

        public Rectangle2 getBounds() {
            return this.bounds;
        }

        private final Rectangle2 bounds = new Rectangle2();

        /**
         * Tells whether any filled part of the current layer lies inside the given rectangle.
         */
        public boolean intersects(Rectangle2 rectangle) {
            return collectSpans(rectangle.copy()).size() > 0;
        }

        /**
         * Draw a given region directly accordingly current layer bounds.
         *
         * @param rectangle The region to fill.
         * @param pixels    The pixel data to take a subregion from.
         */
        public void drawClipped(Rectangle2 rectangle, int[] pixels) {
            // get visible part of rectangle only
            Rectangle2 source = Rectangle2.intersect(this.bounds.copy(), rectangle.copy()).copy();
            if (source.getWidth() > 0 && source.getHeight() > 0) {
                // paintRow gets the whole rectangle for the source pixel layout plus the visible
                // part. Only the visible part is recorded, so fill data never extends past the
                // layer bounds; an empty intersection changes nothing.
                paintRow(rectangle.copy(), pixels, source.copy());
                updateSpans(source.copy());
            }
        }

        /**
         * Paint a provided rectangle into given layer
         *
         * @param rectangleClass The fill rectangle.
         * @param pixels         The pixel data to take a subregion from.
         * @param bounds         The bounds in target layer.
         */
        protected abstract void paintRow(Rectangle2 rectangleClass, int[] pixels, Rectangle2 bounds);

        /**
         * Starts empty and becomes equal to bounds only when a single draw covers the whole layer.
         * Rows filled piecewise are marked full one by one instead.
         */
        private Rectangle2 cachedClip;

        protected LayerBase(Rectangle2 rectangle) {
            this.cachedClip = Rectangle2.getEmpty().copy();
            this.rowSpans = new Dictionary2<Integer, RowSpans>();
            rectangle.copyTo(this.bounds);
        }

        /**
         * Update region fill data with given rectangle's information.
         */
        private void updateSpans(Rectangle2 rectangle) {
            // don't update if whole level is already filled
            if (Rectangle2.notEqual(this.cachedClip, this.bounds)) {
                // the whole layer gets filled
                if (Rectangle2.areEqual(rectangle, this.bounds)) {
                    // Once the layer is marked full, later calls skip all row bookkeeping.
                    this.bounds.copyTo(this.cachedClip);
                } else {

                    // indicates whether the rows cover the full layer width
                    boolean wholeRowsOperation = rectangle.getLeft() == this.bounds.getLeft() && rectangle.getRight() == this.bounds.getRight();
                    // Spans are flat sorted arrays of left/right pairs with exclusive right edges:
                    // even indices are starts, odd indices are ends.
                    int left = rectangle.getLeft();
                    int right = rectangle.getRight();
                    // some spans will be updated
                    for (int y = rectangle.getTop(); y < rectangle.getBottom(); y++) {
                        // Works on a copy. The stored spans array is only read, and a merge always
                        // builds a new array.
                        RowSpans rowInfo = new RowSpans();
                        if (this.rowSpans.containsKey(y)) {
                            this.rowSpans.get_Item(y).copyTo(rowInfo);
                        }
                        // drop span info if the row becomes full
                        if (wholeRowsOperation) {
                            // A full row keeps no spans and ignores later partial updates.
                            rowInfo.full = true;
                            rowInfo.spans = null;
                        } else if (!rowInfo.full) {
                            int[] array = null;
                            if (rowInfo.spans == null) {
                                // create new span info
                                array = new int[]{left, right};
                            } else {
                                // update existing span info
                                array = rowInfo.spans;
                                int leftBound = left;
                                int rightBound = right;
                                int leftPart = Arrays.binarySearch(array, leftBound);
                                int rightPart = Arrays.binarySearch(array, rightBound);
                                // use the insertion point if not found
                                if (leftPart < 0) {
                                    // XOR with all ones turns binarySearch's -(insertion point) -
                                    // 1 back into the insertion point, e.g. -3 becomes 2.
                                    leftPart ^= 0xFFFFFFFF;
                                }
                                // use the insertion point if not found
                                if (rightPart < 0) {
                                    rightPart ^= 0xFFFFFFFF;
                                }
                                // adjust the right index when it falls on a span start
                                int rightOffset = rightPart;
                                // An even right index means the right edge lies at or before a
                                // span start. If it touches that start, take the span's end so the
                                // two merge; otherwise step back to the previous span's end. At
                                // index 0 the new span precedes all others.
                                if (rightOffset < array.length) {
                                    if (rightOffset % 2 == 0) {
                                        // right point equals a span start: take the next point
                                        if (array[rightOffset] == rightBound) {
                                            rightOffset++;
                                        }// right point is not in array
                                        else if (rightOffset > 0) {
                                            rightOffset--;
                                        }
                                    }
                                }
                                // and now do similar adjust for left bound
                                int leftOffset = leftPart;
                                if (leftOffset < array.length) {
                                    // An odd left index means the left edge lies inside a span or
                                    // on its end; step back to that span's start so they merge.
                                    if ((leftOffset % 2 != 0)) {
                                        if (leftOffset > 0) {
                                            leftOffset--;
                                        }
                                    }
                                }
                                // get bounds
                                rightBound = rightOffset > 0 && rightOffset < array.length ? MathOps.max(array[rightOffset], right) : right;
                                leftBound = leftOffset < array.length ? MathOps.min(array[leftOffset], left) : left;
                                // fix counts
                                int leftCount = leftOffset > 0 ? leftOffset : 0;
                                // Number of trailing entries kept after the merged span.
                                // rightOffset 0 means the new span precedes everything, so the
                                // whole old array is kept.
                                int rightCount = rightOffset < array.length - 2 ?
                                        array.length - rightOffset - 1 : rightOffset == 0 ? array.length : 0;
                                int length = leftCount + rightCount + 2;
                                int[] newSpans = new int[length];
                                // keep spans left of the new one
                                if (leftCount > 0) {
                                    ArrayUtils2.copy(array, 0, newSpans, 0, leftCount);
                                }
                                // keep spans right of the new one
                                if (rightCount > 0) {
                                    ArrayUtils2.copy(array, array.length - rightCount, newSpans, newSpans.length - rightCount, rightCount);
                                }
                                // apply new bounds
                                newSpans[leftCount] = leftBound;
                                newSpans[leftCount + 1] = rightBound;
                                array = newSpans;
                                // if after calc we have full row -
                                // drop calculation, switch to full row method
                                if (array.length == 2 && array[0] == this.bounds.getLeft() && array[1] == this.bounds.getRight()) {
                                    array = null;
                                    rowInfo.full = true;
                                }
                            }
                            // set updated or new span info
                            rowInfo.spans = array;
                        }
                        // Every row of the rectangle gets an entry, stored as a copy.
                        this.rowSpans.set_Item(y, rowInfo.copy());
                    }
                }
            }
        }

        /**
         * Collects the filled parts of the layer that lie inside the given rectangle.
         */
        private ItemList<Rectangle2> collectSpans(Rectangle2 rectangle) {
            ItemList<Rectangle2> rowSpans = new ItemList<Rectangle2>();
            // Results are clipped first to the layer bounds, then each piece to the requested
            // rectangle.
            Rectangle2 intersection = Rectangle2.intersect(rectangle.copy(), this.bounds.copy()).copy();
            if ((intersection.getWidth()) > 0 && intersection.getHeight() > 0) {
                // just return whole layer in case it's full already
                if (Rectangle2.areEqual(this.cachedClip, this.bounds)) {
                    // Whole layer filled: one rectangle stands for all its rows.
                    rowSpans.addItem(intersection.copy());
                } else {
                    // find first and last points
                    int x1 = intersection.getLeft();
                    int x2 = intersection.getRight();
                    int y1 = intersection.getTop();
                    int y2 = intersection.getBottom();
                    int width = x2 - x1;
                    // cycle through a list of rows
                    for (int y = y1; y < y2; y++) {
                        if (this.rowSpans.containsKey(y)) {
                            RowSpans info = this.rowSpans.get_Item(y).copy();
                            // full rows - get whole
                            if (info.full) {
                                // A full row yields a one-pixel-high strip across the
                                // intersection.
                                Rectangle2 bounds = Rectangle2.intersect(new Rectangle2(x1, y, width, 1).copy(), rectangle.copy()).copy();
                                // only add if any visible part is left
                                if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                                    rowSpans.addItem(bounds.copy());
                                }
                            } else {
                                int[] spans = info.spans;
                                // Each span pair yields one one-pixel-high rectangle; empty ones
                                // are left out.
                                for (int i = 0; i < (spans.length / 2); i++) {
                                    int span_x1 = spans[i * 2];
                                    int span_x2 = spans[i * 2 + 1];
                                    Rectangle2 bounds = Rectangle2.intersect(Rectangle2.fromLTRB(span_x1, y, span_x2, y + 1).copy().copy(), rectangle.copy()).copy();
                                    // only add if any visible part is left
                                    if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
                                        rowSpans.addItem(bounds.copy());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return rowSpans;
        }

        private final Dictionary2<Integer, RowSpans> rowSpans;

        /**
         * full true means the row covers the whole layer width and spans is null. Otherwise spans
         * is null or holds the sorted pairs described in updateSpans.
         */
        private static class RowSpans extends TypedBase {
            public boolean full;
            public int[] spans;

            public RowSpans() {
            }

            /**
             * Shallow: target shares the spans array with this instance.
             */
            public void copyTo(RowSpans target) {
                target.full = this.full;
                target.spans = this.spans;
            }

            public RowSpans copy() {
                RowSpans clone = new RowSpans();
                this.copyTo(clone);
                return clone;
            }

            @Override
            public Object clone() {
                try {
                    return (RowSpans) super.clone();
                } catch (CloneNotSupportedException e) {
                    return this.copy();
                }
            }

            private boolean fieldsEqual(RowSpans other) {
                return other.full == this.full && DelegateUtils.areEqual(other.spans, this.spans);
            }

            @Override
            public boolean equals(Object o) {
                if (DelegateUtils.areSame(null, o)) {
                    return false;
                }
                if (DelegateUtils.areSame(this, o)) {
                    return true;
                }
                if (!(o instanceof RowSpans)) {
                    return false;
                }
                return fieldsEqual((RowSpans) o);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public Object Clone() {
                return this.copy();
            }

            @Override
            public void CloneTo(Object target) {
                this.copyTo((RowSpans) target);
            }
        }
    }

    /**
     * Layer holding its own pixel copy, row-major, bounds width by bounds height.
     */
    private static class ClipLayer extends LayerBase {

        private final int[] pixels;

        public ClipLayer(Rectangle2 bounds) {
            super(bounds.copy());
            pixels = new int[bounds.getWidth() * bounds.getHeight()];
        }

        @Override
        protected void paintRow(Rectangle2 rectangleClass, int[] pixels, Rectangle2 bounds) {
            // Source layout is the rectangle passed to drawRegion; target layout is this layer's
            // bounds. Only the part given by bounds is copied.
            copyRows(pixels, rectangleClass.copy(), this.pixels, this.getBounds().copy(), bounds.copy());
        }

        /**
         * Copies the rows covered by targetRow from the source pixels into the target pixels.
         */
        private static void copyRows(int[] source, Rectangle2 sourceRect, int[] target, Rectangle2 targetRect, Rectangle2 targetRow) {
            // Offsets are the position of targetRow inside each buffer. E.g. targetRow (10,5,20,3)
            // in source (0,0,100,50) starts at 5*100+10 = 510, and in target (10,0,40,10) at
            // 5*40+0 = 200.
            int sourceOffset = (targetRow.getTop() - sourceRect.getTop()) * sourceRect.getWidth() + (targetRow.getLeft() - sourceRect.getLeft());
            int targetOffset = (targetRow.getTop() - targetRect.getTop()) * targetRect.getWidth() + (targetRow.getLeft() - targetRect.getLeft());
            int width = targetRow.getWidth();
            int sourceStep = sourceRect.getWidth();
            int targetStep = targetRect.getWidth();
            if (width > 0) {
                for (int i = targetRow.getTop(); i < targetRow.getBottom(); i++) {
                    ArrayUtils2.copy(source, sourceOffset, target, targetOffset, width);
                    // Each buffer advances by its own width per row.
                    sourceOffset += sourceStep;
                    targetOffset += targetStep;
                }
            }
        }
    }
}
