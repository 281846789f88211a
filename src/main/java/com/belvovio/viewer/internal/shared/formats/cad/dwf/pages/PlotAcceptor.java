/*
 * PlotAcceptor implements Visitor and owns a child list, a ModelNodeListList and a PlotGroupList.
 * It walks a visitor through them once the visitor accepts the page. ModelDispatcher creates one
 * and calls visit from dispatch.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.SheetHolderWrapper;
import com.belvovio.viewer.internal.document.layout.TableRow;
import com.belvovio.viewer.internal.document.layout.ViewNodeHolderFactory;
import com.belvovio.viewer.internal.document.layout.Visitor;
import com.belvovio.viewer.internal.dwf.NodeList2;
import com.belvovio.viewer.internal.io.file.OutputSink;

class PlotAcceptor implements Visitor {
    private TableRow children;
    private ViewNodeHolderFactory modelLists;
    private SheetHolderWrapper groups;

    PlotAcceptor() {
        this.children = new NodeList2();
        this.modelLists = new ModelNodeListList();
        this.groups = new PlotGroupList();
    }

    @Override
    public final void visit(ElementVisitorExt visitor, OutputSink stream) {
        // With a null visitor or a null stream, nothing is visited.
        if (visitor == null) {
            return;
        }
        if (stream == null) {
            return;
        }
        // The visitor first sees this acceptor with the stream. A false answer leaves all three
        // collections untouched.
        if (!visitor.visit(this, stream)) {
            return;
        }
        // The order is children, model lists, groups. Each list collection clears itself before
        // the visitor fills it, so repeated calls do not pile up entries.
        children.accept(visitor);
        modelLists.accept(visitor);
        groups.accept(visitor);
    }
}
