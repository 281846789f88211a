package com.belvovio.viewer.internal.metafile.records6;

/** Represents a rectangle with x and y coordinates.*/
public final class PositionedRect extends ParseException2 {
    /**
     * The position is a 32-bit int, but the four edges are 16-bit shorts, so an edge can only hold
     * values from -32768 to 32767.
     */
    private int posX;
    private int posY;
    /**
     * Edges are stored independently of the position and of each other. Nothing keeps left ≤ right
     * or top ≤ bottom, and all fields start at 0.
     */
    private short left;
    private short top;
    private short right;
    private short bottom;

    /** Gets x coordinate of this object.*/
    public int getX() {
        return this.posX;
    }

    /** Sets x coordinate of this object.*/
    public void setX(int x) {
        this.posX = x;
    }

    /** Gets y coordinate of this object.*/
    public int getY() {
        return this.posY;
    }

    /** Sets y coordinate of this object.*/
    public void setY(int y) {
        this.posY = y;
    }

    /** Gets left property of this object.*/
    public short getLeft() {
        return this.left;
    }

    /** Sets left property of this object.*/
    public void setLeft(short left) {
        this.left = left;
    }

    /** Gets top property of this object.*/
    public short getTop() {
        return this.top;
    }

    /** Sets top property of this object.*/
    public void setTop(short top) {
        this.top = top;
    }

    /** Gets right property of this object.*/
    public short getRight() {
        return this.right;
    }

    /** Sets right property of this object.*/
    public void setRight(short right) {
        this.right = right;
    }

    /** Gets bottom property of this object.*/
    public short getBottom() {
        return this.bottom;
    }

    /** Sets bottom property of this object.*/
    public void setBottom(short bottom) {
        this.bottom = bottom;
    }
}
