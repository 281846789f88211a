/*
 * Pairs a width and height with an array of ColorRecord entries; the getter and setter hand over
 * the same array reference, so changes made through either side are shared.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

public class ItemsRecord extends DeepCopyable {
    private int width;
    private int height;
    private ColorRecord[] items;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final ColorRecord[] getItems() {
        return items;
    }

    public final void setItems(ColorRecord[] value) {
        items = value;
    }
}
