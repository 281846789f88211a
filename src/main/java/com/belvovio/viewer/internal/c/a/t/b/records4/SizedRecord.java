/*
 * Abstract StyleBase subclass that only forwards its constructor argument; WidthRecord extends it.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

public abstract class SizedRecord extends StyleBase {
    protected SizedRecord(StyleBase sheet) {
        super(sheet);
    }
}
