package com.belvovio.viewer.internal.shared.formats.cad.dwf.pages;

import com.belvovio.viewer.internal.document.layout.ElementVisitorExt;
import com.belvovio.viewer.internal.document.layout.ViewWriter;
import com.belvovio.viewer.internal.document.layout.VisitorBase;
import com.belvovio.viewer.internal.c.a.cd.g.dwf2.DwfPageWriter;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Base class for page writers that dispatch a page model to a visitor.
 */
abstract class AbstractDispatcher implements ViewWriter {

    /**
     * The page writer used as element visitor.
     */
    private ElementVisitorExt visitor;

    /**
     * The same page writer seen as visitor base.
     */
    private VisitorBase walker;

    /**
     * One DwfPageWriter serves as both visitor and walker, so both fields always refer to the same
     * object.
     */
    protected AbstractDispatcher() {
        DwfPageWriter pageDwfWriter = new DwfPageWriter();
        this.visitor = pageDwfWriter;
        this.walker = pageDwfWriter;
    }

    /**
     * Writes the page model to the given stream.
     *
     * @param ostream ostream.
     */
    @Override
    public final void write(OutputSink ostream) {
        // A null stream returns without calling dispatch, so subclasses never receive a null
        // stream through write.
        if (ostream == null) {
            return;
        }

        // The boolean result of dispatch is dropped, so write cannot report an outcome.
        dispatch(visitor, ostream);
    }

    protected abstract boolean dispatch(ElementVisitorExt visitor, OutputSink ostream);

}
