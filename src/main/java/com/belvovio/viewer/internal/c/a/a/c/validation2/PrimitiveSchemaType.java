/*
 * A page item whose constructor always sets its kind to 7.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class PrimitiveSchemaType extends PageItem {
    public PrimitiveSchemaType() {
        setKind(7);
    }
}
