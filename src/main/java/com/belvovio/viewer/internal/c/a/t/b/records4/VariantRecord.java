/*
 * Abstract StyleBase subclass that only forwards its constructor argument to StyleBase.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

public abstract class VariantRecord extends StyleBase {
    protected VariantRecord(StyleBase sheet) {
        super(sheet);
    }
}
