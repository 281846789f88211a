/*
 * Extends PdfBaseObject with an x and y float pair, a visible flag and an int count. Values are
 * stored as given: x, y and count start at 0 and visible at false, and no range check applies, so
 * a negative count is kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;

/**
 * Represents the number object.
 */
public class PdfNumberObject extends PdfBaseObject {

    private float x;
    private float y;
    private boolean visible;
    private int count;

    public PdfNumberObject(final GuideItem item) {
        super(item);
    }

    public float getX() {
        return this.x;
    }

    public void setX(final float value) {
        this.x = value;
    }

    public float getY() {
        return this.y;
    }

    public void setY(final float value) {
        this.y = value;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(final boolean value) {
        this.visible = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(final int value) {
        this.count = value;
    }
}
