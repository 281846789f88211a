package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointPair;

/**
 * Bounds and offset are built in the constructor, so their getters work on a new instance. The
 * palette stays null until it is set.
 */
public class RegionRecord extends PathNode {
    /// <summary>
    /// x of the upper-left corner of the sub-rectangle
    /// </summary>
    private int left;
    /// <summary>
    /// y of the upper-left corner of the sub-rectangle
    /// </summary>
    private int top;

    private int right;

    private PointPair bounds;

    private int width;

    private int height;
    /// <summary>
    /// x,y offset of the original image in the sub-rectangle
    /// </summary>
    private PointPair offset;
    /// <summary>
    /// Color table of an uncompressed image
    /// </summary>
    private BinaryBuffer palette;

    /// <summary>
    /// x of the upper-left corner of the sub-rectangle
    /// </summary>
    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    /// <summary>
    /// y of the upper-left corner of the sub-rectangle
    /// </summary>
    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public PointPair getBounds() {
        // Hands out a clone. Changing the result does not move the stored bounds.
        return this.bounds.Clone();
    }

    public void setBounds(PointPair value) {
        // Copies the argument. A null value throws NullPointerException.
        this.bounds = value.Clone();
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    /// <summary>
    /// x,y offset of the original image in the sub-rectangle
    /// </summary>
    public PointPair getOffset() {
        return this.offset.Clone();
    }

    public void setOffset(PointPair value) {
        this.offset = value.Clone();
    }

    /// <summary>
    /// Color table of an uncompressed image
    /// </summary>
    public BinaryBuffer getPalette() {
        // Returns the shared buffer, or null if no palette was set.
        return this.palette;
    }

    public void setPalette(BinaryBuffer value) {
        this.palette = value;
    }

    public RegionRecord() {
        this.bounds = new PointPair();
        this.offset = new PointPair();
    }
}
