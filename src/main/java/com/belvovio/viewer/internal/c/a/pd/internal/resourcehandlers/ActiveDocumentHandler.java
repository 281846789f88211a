package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Func3;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

/**
 * Final step in the default chain. It accepts every resource, writes the response body into the
 * resolved stream and hands that stream to a registered delegate.
 */
public class ActiveDocumentHandler extends ResourceHandler {
    /// Decide, can we handle specified resource in current context.
    /// <param name="context">Specified properly prepared context of rendering.</param>
    /// <returns>true if current handler can handle specified resource in current context.</returns>
    @Override
    public boolean canHandle(HandlerContext context) {
        return true;
    }
    
    /// Handles resource to application needs.
    /// <param name="context">Specified properly prepared context of rendering.</param>
    @Override
    public void handle(HandlerContext context) {
        // The body is copied before the delegate runs, so the delegate sees the whole body in the
        // stream.
        Utils.copyStream(context.getResponse().getContent().readAsStream(), context.getStream());
        Document2 outputDocument = context.getOutputDocument();
        if (outputDocument == null) {
            // Falls back to the active document when no earlier handler set an output document.
            outputDocument = context.getContext().getDocument().getActiveDocument();
        }

        // Invoke the delegate registered under this signature key; it may hand back something to dispose.
        Disposable state = (Disposable) ((Func3) TrimmedObjectStore.lookup("Func3<Document, Stream, IDisposable>")).invoke(outputDocument, context.getStream());
        if (state != null)
            state.dispose();

        // The stream is released from the registry only after the delegate has used it.
        context.getContext().getContext().getResourceRegistry().release(context.getStream());
        handleNext(context);
    }
}
