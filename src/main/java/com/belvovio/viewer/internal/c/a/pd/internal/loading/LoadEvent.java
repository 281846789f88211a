/*
 * An event of type LSLoadEvent that carries the loaded document and the input it came from.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.loading;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;

public class LoadEvent extends Event {
    private Document2 document;
    private DocumentInput input;

    public LoadEvent(final Document2 document, final DocumentInput input) {
        super("LSLoadEvent");
        setDocument(document);
        setInput(input);
    }

    public Document2 getDocument() {
        return document;
    }

    /**
     * Both setters are private and called only from the constructor, so document and input stay
     * fixed for the event's lifetime.
     */
    private void setDocument(final Document2 value) {
        document = value;
    }

    public DocumentInput getInput() {
        return input;
    }

    private void setInput(final DocumentInput value) {
        input = value;
    }
}
