/*
 * Abstract StyleBase subclass that only forwards its constructor argument. Several records in this
 * package extend it.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

public abstract class BaseRecord extends StyleBase {
    protected BaseRecord(StyleBase sheet) {
        super(sheet);
    }
}
