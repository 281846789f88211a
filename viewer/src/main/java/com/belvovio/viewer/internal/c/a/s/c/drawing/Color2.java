/*
 * Frame holding red, green and blue integers through setters only; nothing limits them to a byte
 * range.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Color2 extends Frame {
    private int red;
    private int green;
    private int blue;

    public final void setRed(int value) {
        this.red = value;
    }

    public final void setGreen(int value) {
        this.green = value;
    }

    public final void setBlue(int value) {
        this.blue = value;
    }
}
