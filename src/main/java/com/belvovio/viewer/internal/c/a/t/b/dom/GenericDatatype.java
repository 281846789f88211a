/*
 * AbstractSchemaType subtype whose constructor sets its category to 11.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class GenericDatatype extends AbstractSchemaType {
    public GenericDatatype() {
        this.setCategory(11);
    }
}
