/*
 * Element2 with an integer width and height, a float weight and a Style; setters store values
 * unchecked, so negative sizes or a null style are kept as given.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Item extends Element2 {
    private int width;
    private int height;
    private float weight;
    /**
     * Held by reference, so edits made through getStyle show up on this Item.
     */
    private Style style;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final void setWeight(float value) {
        this.weight = value;
    }

    public final Style getStyle() {
        return this.style;
    }

    public final void setStyle(Style value) {
        this.style = value;
    }
}
