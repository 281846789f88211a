/*
 * Holds a label and two flags copied once, at construction, from the source target's name,
 * auto-flush and close-on-finish settings.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.xhtml.catalog.NamedOutputTarget;

public class DocumentInfo extends OutputContext {
    private String label;
    private boolean enabled;
    private boolean locked;

    DocumentInfo(Document document, NamedOutputTarget source) {
        super(document, source);
        setLabel(source.getName());
        setEnabled(source.isAutoFlush());
        setLocked(source.isCloseOnFinish());
    }

    final void setLabel(String value) {
        label = value;
    }

    final void setEnabled(boolean value) {
        enabled = value;
    }

    final void setLocked(boolean value) {
        locked = value;
    }
}
