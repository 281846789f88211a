package com.belvovio.viewer.internal.c.a.t.b.dom;

public class StringDatatype extends AbstractSchemaType {
    public StringDatatype() {
        // The category is set to 12 at construction. setCategory can still change it.
        this.setCategory(12);
    }
}
