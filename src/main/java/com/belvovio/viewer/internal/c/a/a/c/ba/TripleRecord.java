/*
 * AbstractShape holding three integers, first, second and third, each assignable only through its
 * setter with no validation.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class TripleRecord extends AbstractShape {
    private int first;
    public final void setFirst(int value) {
        this.first = value;
    }


    private int second;


    public final void setSecond(int value) {
        this.second = value;
    }


    private int third;


    public final void setThird(int value) {
        this.third = value;
    }
}
