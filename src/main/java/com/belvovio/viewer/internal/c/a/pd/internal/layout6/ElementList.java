/*
 * Holds a splittable sequence of layout items that accepts further splittable lists until an end
 * marker is added. Before concatenating, appendList checks two things: whether the incoming list
 * starts with a non-fixed length value, and whether the current last element is a length value
 * with a non-zero amount. When both hold, restructureTail re-merges the tail through the last
 * line's merger. addEndMarker closes the list, and after that canAppend refuses every list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.ItemMerger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class ElementList extends LayoutItemList {

    /**
     * Set once by addEndMarker and never cleared, so a closed list rejects all later appends.
     */
    private boolean endAdded = false;

    public ElementList() {
    }

    public ElementList(GenericList<LayoutItem> items) {
        super(items);
    }

    @Override
    public boolean canSplit() {
        return true;
    }

    @Override
    public boolean canAppend(LayoutItemList appendedList) {
        // Only the appended list's splittability is checked; this list's own canSplit is always
        // true.
        return appendedList.canSplit() && !endAdded;
    }

    @Override
    public boolean appendList(LayoutItemList list) {
        if (!canAppend(list)) {
            return false;
        }

        ElementBase lastElement = getLast();
        ElementBase firstElement = list.getItem(0);

        if (firstElement.isLengthValue() && !((LengthValue) firstElement).isFixed()
                && lastElement.isLengthValue() && ((LengthValue) lastElement).getAmount() != 0) {
            restructureTail();
        }

        addRange(list);
        return true;
    }

    @Override
    public boolean appendWithFlags(LayoutItemList list, boolean pointer, ChildRequest node) {
        // The pointer and node arguments are ignored; this behaves exactly like appendList.
        return appendList(list);
    }

    @Override
    public LayoutItemList addEndMarker() {
        if (!endAdded) {
            // Added at most once; repeated calls return the same list unchanged.
            addItem(new IndentItem(0, -LengthValue.EXTENT, false, null, false));
            endAdded = true;
        }
        return this;
    }

    public void restructureTail() {
        LineItem lastLine = (LineItem) getLast();
        // a continued line is only merged together with its preceding line, indent and move items
        if ((lastLine.isContinued()) && !(size() >= 4 && getItem(size() - 2).isMoveElement() && getItem(size() - 3).isIndentItem() && getItem(size() - 4).isLengthValue())) {
            return;
        }

        // For a continued tail [L, I, M, C], the removals plus insertItem at index 0 give
        // differences [L, I, M, C] in their original order, and the list keeps everything before
        // L.
        removeLast();

        GenericList<LayoutItem> differences = new GenericList<LayoutItem>();
        if (!lastLine.isContinued()) {
            differences.addItem(lastLine);
        } else {
            differences.addItem(lastLine);
            differences.insertItem(0, (MoveElement) removeLast());
            differences.insertItem(0, (IndentItem) removeLast());
            differences.insertItem(0, (LineItem) removeLast());
        }

        GenericList<LayoutItem> mergedItems = ((ItemMerger) lastLine.getMerger()).merge(differences);
        addRange(mergedItems);
        Annotation2 annotation = TypeHelper.tryCast(lastLine, Annotation2.class);
        // Copies the removed line's annotation source and target onto the new last item, so the
        // annotation survives the merge.
        if (annotation != null && annotation.hasAnnotation()) {
            Annotation2 tailMerge = (Annotation2) getLast();
            tailMerge.apply(annotation.getSource());
            tailMerge.apply(annotation.getTarget());

        }
    }
}
