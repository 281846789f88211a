/*
 * TypeComponentBase subtype fixing its category at 6; TypeComponentBase.setEnabled ignores it.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class DecimalDatatype extends TypeComponentBase {
    public DecimalDatatype() {
        this.setCategory(6);
    }
}
