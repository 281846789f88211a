/*
 * Structure record with a length and an EmptyRecord target. LinkRecord and RefLinkRecord refer to
 * it, and neither field is validated.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class ItemRecord extends BaseStructure {

    private int length;


    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    private EmptyRecord target;


    public final EmptyRecord getTarget() {
        return this.target;
    }

    public final void setTarget(EmptyRecord value) {
        this.target = value;
    }
}
