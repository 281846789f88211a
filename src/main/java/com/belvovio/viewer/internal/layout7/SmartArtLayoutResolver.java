/*
 * Picks the layout root from the context's layout options and, for two known layout URNs, returns
 * an edited copy of it. Each edit first checks the exact shape of the tree with findChecked; on
 * any mismatch the uncopied original is returned. Any exception is reported to the context's
 * tracker, and the original root is returned in that case too.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;

final class SmartArtLayoutResolver {

    private DocumentContext4 context;
    /**
     * Position 0 selects the list simplification and position 1 the chevron one; other version
     * strings get the root unchanged.
     */
    private final static NameIndex knownLayouts = new NameIndex(
            "urn:microsoft.com/office/officeart/2005/8/layout/list1",
            "urn:microsoft.com/office/officeart/2005/8/layout/chevron2");

    public SmartArtLayoutResolver(DocumentContext4 context) {
        this.context = context;
    }

    public final ContainerNode resolve() {
        try {
            switch (knownLayouts.indexOf(context.getVersionString())) {
                case 0:
                    return simplifyList1(context.getLayoutOptions().getRootNode());
                case 1:
                    return simplifyChevron(context.getLayoutOptions().getRootNode());
                default:
                    return context.getLayoutOptions().getRootNode();
            }
        } catch (Exception e) {
            context.getTracker().report(e);
            return context.getLayoutOptions().getRootNode();
        }
    }

    private static ContainerNode simplifyList1(ContainerNode node) {
        // Changes are made only on the copy; every early return gives back the node that was
        // passed in.
        ContainerNode copy = (ContainerNode) node.copy();

        ListContainer container = (ListContainer) findChecked(copy.getChildren(), 7, 4, 2);
        if (container == null) {
            return node;
        }

        // The edit applies only when the container holds exactly 20 items.
        if (container.getItems6().size() != 20) {
            return node;
        }

        // Removes the items at original positions 14, 13, 7 and 6. Going from the highest index
        // down keeps the later indexes valid, leaving 16 items.
        container.getItems6().remove(14);
        container.getItems6().remove(13);
        container.getItems6().remove(7);
        container.getItems6().remove(6);

        return copy;
    }

    private static ContainerNode simplifyChevron(ContainerNode node) {
        ContainerNode c = (ContainerNode) node.copy();

        // Four nested shape checks must all pass, each on a child count, a child index and that
        // child's size.
        GroupNode group = (GroupNode) findChecked(c.getChildren(), 7, 6, 5);
        if (group == null) {
            return node;
        }

        ContainerNode gp = (ContainerNode) findChecked(group.getChildContainer(), 2, 0, 3);
        if (gp == null) {
            return node;
        }

        ContainerNode page = (ContainerNode) findChecked(gp.getChildren(), 7, 5, 3);
        if (page == null) {
            return node;
        }

        ItemCollection2 collection = (ItemCollection2) findChecked(page.getChildren(), 6, 5, 7);
        if (collection == null) {
            return node;
        }

        // The reorder applies only when the collection holds exactly six items; it calls moveItems
        // with 0 and 5.
        if (collection.getItems5().size() != 6) {
            return node;
        }

        ListUtil.moveItems(collection.getItems5(), 0, 5);

        return c;
    }

    /**
     * Returns the element at index only when the list has exactly expectedSize entries and that
     * element's getSize equals expectedValue. For example, 7 children with child 4 of size 2
     * passes the list check. The callers always pass an index below expectedSize.
     */
    private static Drawable findChecked(ArrayList<Drawable> list, int expectedSize, int index, int expectedValue) {
        if (list.size() != expectedSize) {
            return null;
        }

        Drawable l = list.get(index);
        if (l.getSize() != expectedValue) {
            return null;
        }

        return l;
    }
}
