/*
 * ModelAcceptor is a Handler that owns three page-level collections: a child list, a
 * ModelNodeListList and a PlotGroupList. It leads a visitor through them once the visitor accepts
 * the page. PlotDispatcher creates one in its constructor and calls handle from dispatch.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.Handler;
import com.belvovio.viewer.internal.document.layout.SheetHolderWrapper;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.document.layout.ViewNodeHolderFactory;
import com.belvovio.viewer.internal.dwf.NodeList2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Dispatches the page elements to a visitor.
 */
class ModelAcceptor implements Handler {
    private TableRow children;
    private ViewNodeHolderFactory modelLists;
    private SheetHolderWrapper groups;

    ModelAcceptor() {
        this.children = new NodeList2();
        this.modelLists = new ModelNodeListList();
        this.groups = new PlotGroupList();
    }

    /**
     * Dispatch page elements.
     *
     * @param visitor visitor.
     * @param ptr     ptr.
     */
    @Override
    public final void handle(ElementVisitorExt visitor, OutputSink ptr) {
        // A null visitor or a null stream returns silently, and no collection is touched.
        if (visitor == null) {
            return;
        }

        if (ptr == null) {
            return;
        }

        // The visitor first sees this acceptor with the stream. A false answer stops before any
        // collection is visited.
        if (!visitor.visit(this, ptr)) {
            return;
        }

        // The order is fixed: children, then model lists, then groups. The two list collections
        // clear themselves in accept before handing themselves to the visitor, so each handle call
        // starts them empty.
        children.accept(visitor);
        modelLists.accept(visitor);
        groups.accept(visitor);
    }

}
