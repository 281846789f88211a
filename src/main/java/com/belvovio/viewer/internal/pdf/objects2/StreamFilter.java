package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * A filter that applies changes to data written to a stream.
 */
abstract class StreamFilter {

    /**
     * The configurable parameters for the filter.
     */
    protected WaitState filterParams;

    /**
     * Gets the configurable parameters for the filter.
     */
    final WaitState getFilterParams() {
        return filterParams;
    }

    /**
     * Sets the configurable parameters for the filter.
     */
    final void setFilterParams(WaitState filterParams) {
        this.filterParams = filterParams;
    }

    /**
     * Creates a stream that applies the filter and writes to an underlying stream.
     */
    abstract OutputSink wrapStream(OutputSink target);

    /**
     * Writes the necessary entries in the PDF stream dictionary.
     */
    abstract void writeEntries(PdfObjectWriter writer);
}
