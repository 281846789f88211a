/*
 * AbstractShape with red, green and blue integer components, each set by its own setter without
 * range checks.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class RgbRecord extends AbstractShape {

    private int red;
    public final void setRed(int value) {
        this.red = value;
    }


    private int green;


    public final void setGreen(int value) {
        this.green = value;
    }


    private int blue;


    public final void setBlue(int value) {
        this.blue = value;
    }

}
