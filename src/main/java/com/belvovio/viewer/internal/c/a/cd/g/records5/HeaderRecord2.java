/*
 * Header record made of int fields, a PointTriple style and a title, each with a getter and a
 * setter. Only magic and version are checked: each setter accepts one fixed value and throws
 * ArgumentOutOfRangeException2 for any other value, leaving the field unchanged. A new instance
 * holds 0 in both fields until they are set, so reading them first does not give the accepted
 * values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class HeaderRecord2 extends CopyableObject {

    private int magic;
    private int version;
    private int bits;
    private int height;
    private PointTriple style;
    private int width;
    private int top;
    private int left;
    private String title;

    public int getMagic() {
        return magic;
    }

    public void setMagic(int value) {
        if (value != 1347637059) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.magic = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        if (value != 1024) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.version = value;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public PointTriple getStyle() {
        return style;
    }

    public void setStyle(PointTriple style) {
        // Keeps the caller's PointTriple reference as given, unlike the copying accessors of
        // DataHolder.
        this.style = style;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
