/*
 * Section storing an integer X/Y origin pair through setters only, with no validation.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class OriginRecord extends BaseSection {

    private int originX;
    private int originY;

    public final void setOriginX(int value) {
        this.originX = value;
    }

    public final void setOriginY(int value) {
        this.originY = value;
    }
}
