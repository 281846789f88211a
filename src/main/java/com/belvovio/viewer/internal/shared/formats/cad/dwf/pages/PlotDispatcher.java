/*
 * PlotDispatcher is a page writer whose dispatch passes the writer's visitor and stream to a
 * ModelAcceptor created in the constructor. PlotGlobalDispatcher inherits it unchanged.
 */
package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.Handler;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Page writer that dispatches through a {@link ModelAcceptor}.
 */
class PlotDispatcher extends AbstractDispatcher {
    private Handler dispatcher;

    PlotDispatcher() {
        this.dispatcher = new ModelAcceptor();
    }

    @Override
    protected boolean dispatch(ElementVisitorExt visitor, OutputSink ostream) {
        // true is returned once handle returns, even when the visitor rejected the page.
        dispatcher.handle(visitor, ostream);
        return true;
    }

}
