/*
 * Adds the output side to the handler registry. It holds the target stream, the flag that makes
 * font elements embed their font file (off by default), and the single AnnotationWriter used for
 * writing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class WriterContext extends HandlerRegistry {
    private AnnotationWriter writer;
    private final Stream2 stream;
    private boolean enabled = false;

    public WriterContext(Stream2 stream) {
        this.stream = stream;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public AnnotationWriter getWriter() {
        // Returns null until createContext has been called once.
        return writer;
    }


    public ContextScope createContext() {
        // the writer is created lazily on first use
        if (writer == null) {
            writer = new AnnotationWriter(this, stream);
        }
        ContextScope textContext = new ContextScope(this);
        return textContext;
    }
}
