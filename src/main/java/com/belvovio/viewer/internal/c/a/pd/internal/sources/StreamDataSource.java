/*
 * Holds either an InputStream or an OutputStream behind the SourceKind interface, reporting kind
 * 1. It hands the stream back through typed accessors that throw as soon as the wrong direction is
 * requested.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sources;

import java.io.InputStream;
import java.io.OutputStream;

public final class StreamDataSource implements SourceKind {
    private Object source;

    public StreamDataSource(Object source) {
        // null fails both instanceof tests and is rejected here too. Both stream types are
        // classes, so no object can satisfy both, and exactly one of the typed accessors works.
        if ((source instanceof InputStream) || (source instanceof OutputStream)) {
            this.source = source;
        }
        else {
            throw new IllegalArgumentException("Only instances of InputStream and OutputStream are supported");
        }
    }

    @Override
    public final int getKind() {
        return 1;
    }

    public final Object getData() {
        return this.source;
    }

    public final InputStream asInputStream() {
        // Throws IllegalStateException, rather than ClassCastException, when the source is an
        // output stream.
        if (this.source instanceof InputStream) {
            return (InputStream) this.source;
        }
        else {
            throw new IllegalStateException("Data is output stream while input stream is required.");
        }
    }

    public final OutputStream asOutputStream() {
        if (this.source instanceof OutputStream) {
            return (OutputStream) this.source;
        }
        else {
            throw new IllegalStateException("Data is input stream while output stream is required.");
        }
    }
}
