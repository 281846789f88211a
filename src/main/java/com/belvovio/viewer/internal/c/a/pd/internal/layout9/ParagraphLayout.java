/*
 * Lays out a paragraph node by running a BlockElement breaker until it reports finished and
 * gathering the item lists it returns. A LineCollector is then attached to the last usable
 * Annotation2. initialize must run before startLayout because it creates the breaker and the
 * collector. startLayout also fills each child holder through layoutChild, and collectRanges
 * re-links the collector after the base class rebuilds ranges. layoutItems gathers the
 * enumerator's non-null items and lays each node out against a new LayoutState.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ParagraphLayout extends BaseNode {
    private FoNode foNode;
    /**
     * The breaker is built from the node's layout, and its output becomes this node's item lists.
     */
    private BaseNode breaker;
    private LineCollector lineCollector;
    /**
     * This empty Annotation2 is created only when the breaker yields nothing; linkBreakNode
     * accepts it even though it is empty.
     */
    private LengthValue placeholder;

    public ParagraphLayout(FoNode e) {
        super(e);
        foNode = e;
    }

    @Override
    public void initialize() {
        breaker = new BlockElement(foNode.getLayout());
        lineCollector = new LineCollector(foNode.getColorProps());
    }

    @Override
    public GenericList<LayoutItem> startLayout(LayoutState layoutState, int i) {
        GenericList list;
        LayoutItemList items;
        Cursor listCursor;
        // The target is set to this node before initialize; layoutItems later re-targets it to the
        // owner.
        breaker.setTarget(this);
        breaker.initialize();
        lineCollector.attach(this);
        lineCollector.initialize();
        list = new GenericList<>();
        // The loop ends only when the breaker reports finished, and null parts are skipped.
        while (!breaker.isFinished()) {
            GenericList part = breaker.startLayout(layoutState, i);
            if (part != null) {
                list.addRange(part);
            }
        }
        // nothing was laid out: add an empty break so the line collector still has an anchor
        if (list.size() == 0) {
            items = new ElementList();
            placeholder = new Annotation2(0, null, null, true);
            items.addItem(placeholder);
            list.addItem(items);
        }
        LayoutItemList layoutItemList;
        LayoutItem layoutItem;
        setCompleted(true);
        // Linking happens after completion and before the children are laid out.
        linkBreakNode(list);
        Cursor cursor = new ListCursor<>(list);
        Object layoutItem2 = null;
        Object layoutItem3 = null;
        Object layoutItem4 = null;
        // Every child holder inside each outer item receives its child from layoutChild, using a
        // ChildContext of this node and the holder's style.
        while (cursor.hasNext()) {
            layoutItem = (LayoutItem) cursor.next();
            layoutItemList = layoutItem.getChildren();
            listCursor = new ListCursor<>(layoutItemList);
            while (listCursor.hasNext()) {
                ChildHolder holder = (LengthValue) listCursor.next();
                holder.setChild(layoutChild(new ChildContext(this, holder.getStyle())));
            }
        }
        return list;
    }

    @Override
    public GenericList<LayoutItem> collectRanges(GenericList<LayoutItem> ranges, int i, int i2) {
        // The ranges the base class returns are re-linked so the collector sits on their last
        // break item.
        GenericList<LayoutItem> lines = super.collectRanges(ranges, i, i2);
        linkBreakNode(lines);
        return lines;
    }

    @Override
    public <T> void layoutItems(ElementEnumerator<T> enumerator, LayoutState layoutState) {
        ElementEnumerator enumerator2;
        GenericList list = new GenericList<>();
        while (enumerator.hasNext()) {
            LayoutStyle style = enumerator.next();
            // Entries with a null style or a null item are dropped; for example, A, null, B gives
            // the list [A, B].
            if (style == null || style.getItem() == null)
                continue;
            list.addItem(style.getItem());
        }
        breaker.setTarget(getOwner());
        LayoutNode node;
        // A LayoutState built from the caller's is passed to every node, and flag 256 is set on it
        // after each node.
        LayoutState layoutState2 = new LayoutState(layoutState);
        ListCursor itemCursor = new ListCursor<>(list);
        enumerator2 = new ElementEnumerator<>(itemCursor);
        while ((node = enumerator2.nextNode()) != null) {
            node.layoutInto(enumerator2, layoutState2);
            layoutState2.setPosition(layoutState2.getPosition());
            layoutState2.setFlag(256, true);
        }
    }

    // walks the items backwards and attaches the line collector to the last usable break item
    private void linkBreakNode(GenericList<LayoutItem> ranges) {
        Annotation2 breakNode = null;
        // The cursor starts at size(), so previous() walks from the last item backwards.
        Cursor cursor = new ListCursor<>(ranges, ranges.size());
        while (cursor.hasPrevious() && breakNode == null) {
            LayoutItem layoutItem = (LayoutItem) cursor.previous();
            // For an element item, an Annotation2 ends the search; any other element moves on to
            // the preceding item.
            if (layoutItem.isElement()) {
                LengthValue value = (LengthValue) layoutItem.getElement();
                if (value instanceof Annotation2)
                    breakNode = (Annotation2) value;
                continue;
            }
            LayoutItemList items = layoutItem.getChildren();
            Cursor childCursor = new ListCursor<>(items, items.size());
            while (childCursor.hasPrevious() && breakNode == null) {
                LengthValue value = (LengthValue) ((LayoutItem) childCursor.previous()).getElement();
                // In a child list, only a non-empty Annotation2 or the placeholder is taken. For
                // example, [X non-empty, indent, empty Annotation2] walked backwards skips the
                // last two and picks X.
                if (!(value instanceof Annotation2 && !value.isEmpty()) && value != placeholder)
                    continue;
                breakNode = (Annotation2) value;
            }
        }
        // If no match is found, the collector is not attached to any item.
        if (breakNode != null)
            breakNode.setStart(lineCollector);
    }
}
