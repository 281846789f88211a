/*
 * Works out and holds the next free item index for a slide, next to a cache of items keyed by
 * integer. The constructor scans the node this slide depends on, which is the master slide for a
 * Slide2 or the layout for a Slide3. It takes the highest index among that node's items that have
 * a line format and stores one more than it. MasterSlide and MasterHandoutSlide give no item and a
 * maximum of zero, and any other unmatched slide type raises ImageFormatException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.PlaceholderElement2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.formats.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.components.formats.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

class SlideItemIndex {
    private final LayoutNode slide;
    private final PlaceholderElement2 layoutSlide;
    private final Dictionary2<Integer, Shape5> itemCache = new Dictionary2<Integer, Shape5>();
    private long index;

    /**
     * The slide is assigned before computeMaxIndex runs because that method dispatches on its
     * type. With a maximum of 7 the counter starts at 8, a master or handout slide starts at 1,
     * and a maximum of 0xFFFFFFFF wraps to 0.
     */
    public SlideItemIndex(LayoutNode slide, PlaceholderElement2 layoutSlide) {
        if (slide == null) {
            throw new ArgumentNullException3("slide");
        }
        this.slide = slide;
        this.layoutSlide = layoutSlide;
        // next free index after the highest one in use, kept to 32 unsigned bits
        index = (computeMaxIndex() & 0x00ffffffffL)
                + 1L & 0x00ffffffffL;
    }

    public final LayoutNode getSlide() {
        return slide;
    }

    public final boolean isGroupSlide() {
        return TypeUtil.isInstance(slide, Slide3.class);
    }

    public final boolean isPlaceholderSlide() {
        return TypeUtil.isInstance(slide, Slide2.class);
    }

    public final boolean isMasterSlide() {
        return TypeUtil.isInstance(slide, MasterSlide.class);
    }

    public final boolean isLayoutSlide() {
        return TypeUtil.isInstance(slide, MasterHandoutSlide.class);
    }

    public final Dictionary2<Integer, Shape5> getItemCache() {
        return itemCache;
    }

    public final long getIndex14() {
        return index;
    }

    /**
     * Stores the value as given, with none of the masking the constructor applies.
     */
    public final void setIndex(long value) {
        index = value;
    }

    /**
     * The checks run in this order, so a master or handout slide returns null before the Slide2
     * and Slide3 branches are tried. Otherwise the kind is looked up on the master or layout node,
     * and an unknown slide type throws.
     */
    public final Shape5 getItem(byte itemType) {
        if (isMasterSlide() || isLayoutSlide()) {
            return null;
        } else if (isPlaceholderSlide()) {
            Slide2 placeholderSlide = (Slide2) getSlide();
            return ((LayoutNode) placeholderSlide.getMasterSlide()).findNodeByKind(itemType);
        } else if (isGroupSlide()) {
            Slide3 groupSlide = (Slide3) getSlide();
            return ((LayoutNode) groupSlide.getLayout()).findNodeByKind(itemType);
        }

        throw new ImageFormatException();
    }

    public final long computeMaxIndex() {
        if (isMasterSlide() || isLayoutSlide()) {
            return 0L;
        } else if (isPlaceholderSlide()) {
            Slide2 placeholderSlide = (Slide2) getSlide();
            return maxIndexOf((LayoutNode) placeholderSlide.getMasterSlide());
        } else if (isGroupSlide()) {
            Slide3 groupSlide = (Slide3) getSlide();
            return maxIndexOf((LayoutNode) groupSlide.getLayout());
        }
        throw new ImageFormatException();
    }

    /**
     * Every node from getAllNodes is cast to Shape5, so a node of another type ends the scan with
     * a ClassCastException. Only shapes with a non-null line format are kept, and the iterator is
     * disposed in the finally block even when the loop throws.
     */
    private ItemList<Shape5> collectItems(LayoutNode grpItem) {
        ItemList<Shape5> result = new ItemList<Shape5>();

        Iterator iterator = grpItem.getAllNodes().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Shape5 shape = (Shape5) iterator.next();
                if (((ListLevelInfo) shape.getLineFormat()) != null) {
                    result.addItem(shape);
                }
            }
        } finally {
            if (TypeUtil.isCastable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    private long maxIndexOf(LayoutNode grpItem) {
        return maxIndexOfItems(collectItems(grpItem));
    }

    /**
     * Starts from 0, so an empty list gives 0. The raw index is stored, and it is masked only for
     * the comparison and later in the constructor.
     */
    private long maxIndexOfItems(ItemList<Shape5> grpItems) {
        long result = 0L;
        Iterator iterator = grpItems.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Shape5 item = (Shape5) iterator.next();
                // indices are compared as unsigned 32-bit values
                if ((item.getLineFormat().getIndex() & 0xffffffffL) > (result & 0xffffffffL)) {
                    // Under the unsigned comparison an index of -1 reads as 4294967295, so it
                    // beats 7.
                    result = item.getLineFormat().getIndex();
                }
            }
        } finally {
            if (TypeUtil.isCastable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }
}
