/*
 * Wraps a StreamReader as a DelegatingStream and takes its name from a string in that reader.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.io.StreamReader;

final class NamedStreamElement extends DelegatingStream implements com.belvovio.viewer.internal.c.a.t.b.css.NamedElement {
    private final String name;

    public NamedStreamElement(StreamReader reader) {
        super(reader);
        // Runs after the superclass constructor, so the name is whatever string the reader yields
        // next at that point.
        this.name = reader.readString();
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
