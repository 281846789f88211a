/*
 * Holds one border description as plain values: an id, a color, a width and a style for each of
 * the four sides, and a ByteBuffers holder. Each getter returns the stored value and each setter
 * replaces it without any range or consistency check.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class BorderStyle extends BaseRecord {

    private int id;
    private int color;
    /**
     * Widths and styles are shorts, so a caller holding int values must narrow them before calling
     * the setters.
     */
    private short leftWidth;
    private short topWidth;
    private short rightWidth;
    private short bottomWidth;
    private short leftStyle;
    private short topStyle;
    private short rightStyle;
    private short bottomStyle;
    /**
     * Created together with the record and only reachable through getByteBuffers, which has no
     * matching setter, so every caller works on this same holder instance.
     */
    private ByteBuffers byteBuffers = new ByteBuffers();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public short getLeftWidth() {
        return leftWidth;
    }

    public void setLeftWidth(short leftWidth) {
        this.leftWidth = leftWidth;
    }

    public short getTopWidth() {
        return topWidth;
    }

    public void setTopWidth(short topWidth) {
        this.topWidth = topWidth;
    }

    public short getRightWidth() {
        return rightWidth;
    }

    public void setRightWidth(short rightWidth) {
        this.rightWidth = rightWidth;
    }

    public short getBottomWidth() {
        return bottomWidth;
    }

    public void setBottomWidth(short bottomWidth) {
        this.bottomWidth = bottomWidth;
    }

    public short getLeftStyle() {
        return leftStyle;
    }

    public void setLeftStyle(short leftStyle) {
        this.leftStyle = leftStyle;
    }

    public short getTopStyle() {
        return topStyle;
    }

    public void setTopStyle(short topStyle) {
        this.topStyle = topStyle;
    }

    public short getRightStyle() {
        return rightStyle;
    }

    public void setRightStyle(short rightStyle) {
        this.rightStyle = rightStyle;
    }

    public short getBottomStyle() {
        return bottomStyle;
    }

    public void setBottomStyle(short bottomStyle) {
        this.bottomStyle = bottomStyle;
    }

    /**
     * Returns the live holder rather than a copy, so changes made through it are seen by every
     * other user of this record.
     */
    public ByteBuffers getByteBuffers() {
        return byteBuffers;
    }
}
