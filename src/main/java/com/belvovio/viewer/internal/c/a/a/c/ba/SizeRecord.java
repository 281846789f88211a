/*
 * AbstractRecord subclass holding one integer value with a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public final class SizeRecord extends AbstractRecord {

    private int value;


    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }


}
