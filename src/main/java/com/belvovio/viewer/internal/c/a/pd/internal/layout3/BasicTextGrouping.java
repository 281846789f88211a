/*
 * Collects ItemReference entries into one layout element, keeping them in a SortedItemCollection
 * with no duplicates and deriving its geometry from them on demand. Adding items only sets the
 * dirty flag; the cached geometry getters call recompute first when that flag is set, and
 * recompute sorts the items and rebuilds the bounding box, origin, center, width, height and line
 * count together. The class is its own iterator: iterator() resets the single shared cursor and
 * returns this, so hasNext, next and getChild all move that one cursor. recompute and getDepth
 * also call iterator(), so they restart any iteration a caller has in progress.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class BasicTextGrouping extends LayoutElement implements ElementCursor, ElementIterable<ItemReference>, ElementIterator {

    private boolean pending = false;
    // set when the cached geometry must be recomputed
    private boolean dirty = false;
    /**
     * Sorted store of the grouped items with no duplicates; every derived value below is computed
     * from it.
     */
    private SortedItemCollection items;
    private Rectangle2 boundingBox = new Rectangle2();
    /**
     * Offset of the first item after sorting; it stays a fresh zero point when the grouping is
     * empty.
     */
    private PointF2 origin = new PointF2();
    /**
     * Result of ElementGroup.measureHeight, exposed through getSpacing.
     */
    private float height;
    /**
     * Line count from ElementGroup.countLines, exposed through getOrder.
     */
    private int lineCount;
    /**
     * Holds the value from ElementGroup.computeCenter, returned by getCenter.
     */
    private PointF2 extent = new PointF2();
    /**
     * Result of measureWidth between the box's left and right edges, exposed through getScale.
     */
    private float width;
    /**
     * Shared cursor used by hasNext, next and getChild; it is null until reset or iterator runs,
     * so those calls need one of them first.
     */
    private ElementIterator<ItemReference> cursor;
    /**
     * Cursor created by advance; getCurrent, hasCurrent and hasNextGroup need advance to have run
     * first.
     */
    private ElementCursor pointer;

    public BasicTextGrouping() {
        this.items = new SortedItemCollection();
    }

    public BasicTextGrouping(ItemReference item) {
        this();
        this.addItem(item);
    }

    /**
     * Goes through addItem for each entry, so items already present are skipped and each new one
     * marks this grouping dirty; iterating also resets the source grouping's shared cursor.
     */
    public void addAll(BasicTextGrouping grouping) {
        Iterator iterator = grouping.iterator();

        while (iterator.hasNext()) {
            ItemReference item = (ItemReference) iterator.next();
            this.addItem(item);
        }

    }

    public void addItem(ItemReference item) {
        // The contains check keeps the collection free of duplicates, and refresh runs only when
        // something was actually inserted.
        if (!this.items.contains(item)) {
            this.items.add(item);
            this.refresh();
        }

    }

    @Override
    public void render(Page2 page) {
    }

    @Override
    public void refresh() {
        // Set before delegating so that the next geometry getter rebuilds the cached values.
        this.dirty = true;
        super.refresh();
    }

    @Override
    public void reset() {
        this.cursor = this.items.iterator();
    }

    @Override
    public boolean hasNext() {
        return this.cursor.hasNext();
    }

    public ElementIterator<ItemReference> iterator() {
        this.reset();
        return this;
    }

    public void advance() {
        this.pointer = this.items.asIterator();
        this.pointer.advance();
    }

    public ItemReference getCurrent() {
        return this.pointer.getCurrent();
    }

    public boolean hasCurrent() {
        return this.pointer.hasCurrent();
    }

    public boolean hasNextGroup() {
        return this.pointer.hasNextGroup();
    }

    private void recompute() {
        // Cleared first so the getBounds call below returns the box just stored instead of calling
        // back into recompute.
        this.dirty = false;
        // Items are sorted before measuring, so the origin below comes from the first item in
        // sorted order.
        this.items.setSort(0, false);
        // The box must be stored before the width is measured, because measureWidth takes its left
        // and right edges from getBounds.
        this.buildBoundingBox().copyTo(this.boundingBox);
        this.width = ElementGroup.measureWidth(this, this.getBounds().getLeft(), this.getBounds().getRight());
        this.height = ElementGroup.measureHeight((ElementIterable) this);
        ElementGroup.computeCenter((ElementIterable) this).copyTo(this.extent);
        this.lineCount = ElementGroup.countLines((ElementIterable) this);
        this.origin = new PointF2();
        // This call resets the shared cursor.
        Iterator iterator = this.iterator();
        if (iterator.hasNext()) {
            ItemReference first = (ItemReference) iterator.next();
            first.getElement().getOffset().copyTo(this.origin);
        }

    }

    /**
     * The first item's bounds are copied while the box is still empty, and each later item's
     * bounds are unioned in; with no items an empty rectangle is returned.
     */
    private Rectangle2 buildBoundingBox() {
        Rectangle2 box = new Rectangle2();
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            ItemReference item = (ItemReference) iterator.next();
            if (box.isEmpty()) {
                item.getElement().getBounds().copyTo(box);
            } else {
                Rectangle2.union(box.getRect(), item.getElement().getBounds().getRect()).copyTo(box);
            }
        }

        return box;
    }

    /**
     * Labels are joined in sorted order with no separator; an empty grouping yields an empty
     * string.
     */
    private String buildText() {
        TextBuilder builder = new TextBuilder();
        this.items.setSort(0, false);
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            ItemReference item = (ItemReference) iterator.next();
            builder.append(item.getElement().getLabel());
        }

        return builder.toString();
    }

    @Override
    public void dump() {
        System.out.println("<bTextGR>");
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            ItemReference item = (ItemReference) iterator.next();
            item.getElement().dump();
        }

        System.out.println("</bTextGR>");
    }

    @Override
    public PointF2 getOffset() {
        if (this.dirty) {
            this.recompute();
        }

        return this.origin;
    }

    /**
     * Always throws, because the origin is derived from the first item rather than stored.
     */
    @Override
    public void setOffset(PointF2 offset) {
        throw new InitializationException("Please report exception. Can not set origin point for BasicTextGrouping.");
    }

    @Override
    public Rectangle2 getBounds() {
        if (this.dirty) {
            this.recompute();
        }

        return this.boundingBox;
    }

    @Override
    public String getLabel() {
        return this.buildText();
    }

    @Override
    public PointF2 getCenter() {
        if (this.dirty) {
            this.recompute();
        }

        return this.extent;
    }


    @Override
    public float getSpacing() {
        if (this.dirty) {
            this.recompute();
        }

        return this.height;
    }

    @Override
    public int getOrder() {
        if (this.dirty) {
            this.recompute();
        }

        return this.lineCount;
    }

    @Override
    public float getScale() {
        if (this.dirty) {
            this.recompute();
        }

        return this.width;
    }

    /**
     * Averages the item depths: depths 10 and 14 give 24 / 2 = 12. The zero-count check returns 0
     * for an empty grouping instead of dividing by zero, and the loop resets the shared cursor.
     */
    @Override
    public float getDepth() {
        float total = 0.0F;

        ItemReference item;
        for (Iterator iterator = this.iterator(); iterator.hasNext(); total += item.getElement().getDepth()) {
            item = (ItemReference) iterator.next();
        }

        return this.getItemCount() == 0 ? 0.0F : total / (float) this.getItemCount();
    }

    @Override
    public ItemReference getChild() {
        // Advances the shared cursor; next delegates here.
        return this.cursor.next();
    }

    public int getItemCount() {
        return this.items.size();
    }

    public ItemReference getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public boolean isCollapsed() {
        return true;
    }

    @Override
    public String getName() {
        throw new NotSupportedException4();
    }

    @Override
    public float getMargin() {
        throw new NotSupportedException4();
    }


    @Override
    public boolean isFixed() {
        throw new InitializationException("Please report exception.");
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return this.getChild();
    }
}
