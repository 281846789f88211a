/*
 * Has the same fields and checks as HeaderRecord2 but only setters, so no method of this class
 * reads a value back. setMagic and setVersion each accept one fixed value and throw
 * ArgumentOutOfRangeException2 before the field changes. Every other setter stores its argument
 * unchecked.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class HeaderSetter extends CopyableObject {

    private int magic;
    private int version;
    private int bits;
    private int height;
    private PointTriple style;
    private int width;
    private int top;
    private int left;
    private String title;

    public void setMagic(int value) {
        if (value != 1347637059) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.magic = value;
    }

    public void setVersion(int value) {
        if (value != 1024) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.version = value;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stores the caller's PointTriple reference rather than a copy.
     */
    public void setStyle(PointTriple style) {
        this.style = style;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
