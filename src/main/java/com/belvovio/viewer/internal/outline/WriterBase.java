/*
 * Holds the export context for writer subclasses; getWriter asks the context for its bit stream on
 * each call.
 */
package com.belvovio.viewer.internal.outline;

public class WriterBase {
    private ExportContext context;

    public WriterBase(ExportContext context) {
        this.context = context;
    }

    public final BitStreamWriter getWriter() {
        return context.getWriter();
    }

    public final ExportContext getContext() {
        return context;
    }
}
