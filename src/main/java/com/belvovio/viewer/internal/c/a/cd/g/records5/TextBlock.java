/*
 * Holds a text item's id, length, bounding rectangle, title, array of short codes and a one-byte
 * level on top of DataHolder. The bounds are copied on the way in and out, so the stored rectangle
 * cannot be changed from outside, while the title and codes array are kept by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class TextBlock extends DataHolder {
    private int id;
    private int length;
    private Rectangle2 bounds = new Rectangle2();
    private String title;
    private short[] codes;
    private byte level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public Rectangle2 getBounds() {
        return bounds.copy();
    }

    public void setBounds(Rectangle2 bounds) {
        this.bounds = bounds.copy();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public short[] getCodes() {
        return codes;
    }

    /**
     * The array is not copied, so later writes to it by the caller show up through getCodes.
     */
    public void setCodes(short[] codes) {
        this.codes = codes;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }
}
