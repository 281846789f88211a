/*
 * Collects page-anchored items for the table generator. atStart or atEnd sets a page cursor and a
 * flag, and each later createItem call stamps the current cursor and flag onto a new
 * ContainerNode, kept in creation order.
 */
package com.belvovio.viewer.internal.pdf.datatable;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.ContainerNode;

public final class DatatableOptions extends DataOptionsBase {
    public DatatableOptions() {
        this.items = new GenericList<ContainerNode>();
    }

    private final GenericList<ContainerNode> items;

    final Enumerable<ContainerNode> getItems() {
        return items;
    }

    /**
     * Holds a single null until atStart or atEnd runs, so items created before either call carry
     * no page.
     */
    private Integer[] pageIndex = new Integer[1];
    private boolean isFirst = true;

    public final DatatableOptions atStart(int pageIndex) {
        isFirst = true;
        // A new array is assigned rather than written into, so an array already given to an
        // earlier node keeps its page.
        this.pageIndex = new Integer[] { pageIndex };
        return this;
    }

    public final DatatableOptions atEnd(int pageIndex) {
        isFirst = false;
        this.pageIndex = new Integer[] { pageIndex };
        return this;
    }

    public final ContainerNode createItem() {
        ContainerNode node = new ContainerNode(this);
        node.setCursor(pageIndex);
        node.setFinished(isFirst);
        items.addItem(node);
        return node;
    }
    
    public static DatatableOptions create() {
    	return new DatatableOptions();
    }
}
