/*
 * Keeps child layout boxes in a doubly linked chain through their stacked (previous) and linked
 * (next) references, and tracks the head and tail here. onLayoutChanged splices a box in.
 * onChildAdded unlinks a box and removes the chain once it is empty. getBoxesBetween walks forward
 * from a box. layoutContents and getStyleSource work from the tail.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.model.internal.ListUtil;

import java.util.ArrayList;

/**
 * Doubly linked list container of layout boxes.
 */
abstract class LinkedNodeChain extends LayoutBox2 {
    private LayoutBox2 head;
    private LayoutBox2 tail;

    @Override
    void onLayoutChanged(LayoutBox2 oldPrev, LayoutBox2 oldNext, LayoutBox2 elem) throws Exception {
        elem.getParent();
        if (oldPrev != null)
            oldPrev.getParent();
        if (oldNext != null)
            oldNext.getParent();
        // Insert before oldNext or after oldPrev; with neither given, insert before the head.
        LayoutBox2 ref = oldNext;
        if (ref == null && oldPrev == null && null != this.head)
            ref = this.head;
        // Example: with chain A,B, oldPrev A and oldNext null, elem goes after A and takes B as
        // its next. With oldNext A, elem goes before A.
        if (ref != null) {
            elem.setStackedLayout(ref.getStackedLayout());
            elem.setLinkedLayout(ref);
        } else if (oldPrev != null) {
            elem.setStackedLayout(oldPrev);
            elem.setLinkedLayout(oldPrev.getLinkedLayout());
        } else {
            isEmpty7();
        }
        if (null != elem.getLinkedLayout())
            elem.getLinkedLayout().setStackedLayout(elem);
        if (null != elem.getStackedLayout())
            elem.getStackedLayout().setLinkedLayout(elem);
        // elem becomes head only when it now sits before the old head, and tail only when it sits
        // after the old tail; in an empty chain it becomes both.
        if (null != this.head) {
            if (this.head.getStackedLayout() == elem)
                this.head = elem;
        } else
            this.head = elem;
        if (null != this.tail) {
            if (this.tail.getLinkedLayout() == elem)
                this.tail = elem;
        } else
            this.tail = elem;
        elem.setParent(this);
    }

    @Override
    void onChildAdded(LayoutBox2 element) throws Exception {
        // Head and tail move past the box before its links are cleared, because afterwards the box
        // no longer knows its neighbours.
        if (this.head == element)
            this.head = this.head.getLinkedLayout();
        if (this.tail == element)
            this.tail = this.tail.getStackedLayout();
        if (null != element.getStackedLayout())
            element.getStackedLayout().setLinkedLayout(element.getLinkedLayout());
        if (null != element.getLinkedLayout())
            element.getLinkedLayout().setStackedLayout(element.getStackedLayout());
        element.setStackedLayout(null);
        element.setLinkedLayout(null);
        element.setParent(null);
        // Removing the last box leaves head null, and the chain then removes itself.
        if (null == this.head)
            remove();
    }

    @Override
    final ArrayList<LayoutBox2> getBoxesBetween(LayoutBox2 lower, LayoutBox2 upper) {
        LayoutBox2 lo = lower;
        // With a null lower the walk starts at head, so the chain must be non-empty. upper is
        // excluded, and an upper that is null or not reached lets the walk run to the tail.
        if (lo == null)
            lo = this.head;
        lo.getParent();
        ArrayList<LayoutBox2> items = new ArrayList<>();
        for (LayoutBox2 at = lo; at != null && upper != at; at = at.getLinkedLayout())
            ListUtil.add(items, at);
        return items;
    }

    @Override
    void attach(LayoutBox2 box) throws Exception {
        getParent();
        box.getParent();
        // The parent places split()'s result with this chain as its previous box. Then relayout is
        // called on every box after the given one, last box first.
        getParent().onLayoutChanged(this, null, split());
        if (box.getLinkedLayout() == null)
            return;
        ArrayList<LayoutBox2> layouts = getBoxesBetween(box.getLinkedLayout(), null);
        for (int i = layouts.size() - 1; i >= 0; i--)
            layouts.get(i).relayout(null);
    }

    @Override
    void reset() throws Exception {
        getParent();
        if (null == getLinkedLayout())
            return;
        // This chain takes the next sibling's context, then calls relayoutReverse on each of that
        // sibling's boxes, head to tail.
        setContext(this.getLinkedLayout().getContext());
        this.getLinkedLayout();
        ArrayList<LayoutBox2> layouts = this.getLinkedLayout().getBoxesBetween(null, null);
        for (int i = 0; i < layouts.size(); i++)
            layouts.get(i).relayoutReverse(null);
    }

    @Override
    void layoutContents() throws Exception {
        // Two passes from tail to head, so every box is refreshed before any box is laid out.
        LayoutBox2 at = this.tail;
        while (at != null) {
            at.refreshChildren();
            at = at.getStackedLayout();
        }
        at = this.tail;
        while (at != null) {
            at.layoutAll();
            at = at.getStackedLayout();
        }
    }

    final LayoutBox2 getHead() {
        return this.head;
    }

    final LayoutBox2 getTail() {
        return this.tail;
    }

    final boolean isEmpty7() {
        return null == this.head;
    }

    final TableCell asRange() {
        return TableCell.resolveSibling(this.head, true);
    }

    @Override
    final Argument getStyleSource() {
        if (this.tail == null)
            return null;
        return this.tail.getStyleSource();
    }
}
