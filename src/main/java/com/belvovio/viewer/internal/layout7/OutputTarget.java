package com.belvovio.viewer.internal.layout7;

import java.io.OutputStream;

/**
 * Output settings for a document context; output is enabled from construction.
 */
public class OutputTarget {
    private boolean enabled = true;
    private boolean flushOnWrite;
    private OutputStream outputStream;
    private Document2 context;

    OutputTarget(Document2 context) {
        this.context = context;
    }

    /**
     * Sets the flag passed to the writer created by this target.
     *
     * @param value - The value.
     */
    public void setFlushOnWrite(boolean value) {
        flushOnWrite = value;
    }

    /**
     * Sets the output stream.
     *
     * @param stream - Output stream.
     */
    public void setOutputStream(OutputStream stream) {
        outputStream = stream;
    }

    /**
     * Gets a value indicating whether output is enabled.
     *
     * @return - True if enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    final boolean hasOutputStream() {
        return outputStream != null;
    }

    /**
     * Stream and flag are read at call time, so the setters must run before this.
     */
    final OutputSink createWriter() {
        return new OutputSink(outputStream, flushOnWrite);
    }
}
