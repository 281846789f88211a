/*
 * ModelDispatcher is a page writer whose dispatch passes the writer's visitor and stream to a
 * PlotAcceptor. It is created once per dispatcher. ModelGlobalDispatcher inherits it unchanged.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.Visitor;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Page writer that dispatches through a {@link PlotAcceptor}.
 */
class ModelDispatcher extends AbstractDispatcher {
    private Visitor dispatcher;

    ModelDispatcher() {
        this.dispatcher = new PlotAcceptor();
    }

    @Override
    protected boolean dispatch(ElementVisitorExt visitor, OutputSink ostream) {
        // dispatch returns true after the acceptor finishes, whether or not the visitor rejected
        // the page.
        dispatcher.visit(visitor, ostream);
        return true;
    }

}
