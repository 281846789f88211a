/*
 * Lays out the children of a layout box from an element stream, in the same way as
 * BoxLayout.layoutChildren but without a content sequence. Container elements are replaced by
 * their targets and inline filter elements are kept, while null and any other elements are
 * dropped. Only container targets set the first and last child, which receive the space before and
 * after. The box may be null, in which case preparation, edge state, width and finishAt are all
 * skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;

public class BoxLayoutHelper {
    private BoxLayoutHelper() {
    }

    public static <T> void layoutItems(LayoutBox box, ElementIterator<T> elements, LayoutContext layoutInfo) {
        LayoutContext childLayout = new LayoutContext(0, layoutInfo);
        Box first = null;
        Box lastSeen = null;
        LayoutElement firstL = null;
        LayoutElement lastL = null;
        if (box != null) {
            box.prepareLayout();
        }

        GenericList list = new GenericList();
        while (elements.hasNext()) {
            LayoutElement element = elements.next();
            if (element == null) {
                continue;
            }
            if (element.getIndex() >= 0) {
                if (firstL == null) {
                    firstL = element;
                }
                lastL = element;
            }
            if (TypeHelper.is(element, ContainerElement.class)) {
                list.addItem(element.getTarget());
                lastSeen = element.getTarget().getBox();
                if (first == null) {
                    first = lastSeen;
                }
            } else if (TypeHelper.is(element, BreakerFilter.Inline.class)) {
                list.addItem(element);
            }
        }
        // When no element has a non-negative index, the method returns here, after prepareLayout
        // but before any edge state is opened, so no child is laid out.
        if (firstL == null) {
            return;
        }
        if (box != null) {
            box.setEdgeState(true, box.startsWith(firstL), box.endsWith(lastL));
        }
        ElementIterator<LayoutElement> iter = new ElementIterator(new ListEnumerator(list));
        Box child;
        while ((child = iter.nextBox()) != null) {
            // First and last come only from container targets. Space before goes only to the first
            // child, and space after goes only to the last child.
            childLayout.setFlag(32, child == first);
            childLayout.setFlag(128, child == lastSeen);
            childLayout.setPageContext(layoutInfo.getPageContext());
            childLayout.setSpaceBefore(child == first ? layoutInfo.getSpaceBefore() : 0);
            childLayout.setSpaceAfter(child == lastSeen ? layoutInfo.getSpaceAfter() : 0);
            childLayout.setLineContext(layoutInfo.getLineContext());
            if (box != null) {
                // Without a box, the child width is whatever the context constructor took from
                // layoutInfo.
                childLayout.setWidth(box.getAvailableWidth());
            }
            child.layoutChildren(iter, childLayout);
        }
        if (box != null) {
            box.setEdgeState(false, box.startsWith(firstL), box.endsWith(lastL));
            box.finishAt(lastL);
        }
    }
}
