package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;

/**
 * Header record whose matrix is copied on every get and set. Its entries array is shared by
 * reference.
 */
public class PolygonRecord extends ImagePath {
    private short type;
    /// <summary>
    /// format of the members
    /// </summary>
    private short version;
    /// <summary>
    /// size of the structure
    /// </summary>
    private int size;
    /// <summary>
    /// number of vertical scan lines in the image
    /// </summary>
    private short width;

    private short height;
    /// <summary>
    /// number of planes in the image.
    /// </summary>
    private short depth;
    /// <summary>
    /// transformation matrix
    /// </summary>
    private ArcShape matrix = new ArcShape();
    /// <summary>
    /// An array of <see cref="BitmapRecord"/>.
    /// </summary>
    private BitmapRecord[] entries;

    public short getType() {
        return this.type;
    }

    public void setType(short value) {
        this.type = value;
    }

    /// <summary>
    /// format of the members
    /// </summary>
    public short getVersion() {
        return this.version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    /// <summary>
    /// size of the structure
    /// </summary>
    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    /// <summary>
    /// number of vertical scan lines in the image
    /// </summary>
    public short getWidth() {
        return this.width;
    }

    public void setWidth(short value) {
        this.width = value;
    }

    public short getHeight() {
        return this.height;
    }

    public void setHeight(short value) {
        this.height = value;
    }

    /// <summary>
    /// number of planes in the image.
    /// </summary>
    public short getDepth() {
        return this.depth;
    }

    public void setDepth(short value) {
        this.depth = value;
    }

    /// <summary>
    /// transformation matrix
    /// </summary>
    public ArcShape getMatrix() {
        // Returns a clone, so changes to the result do not reach this record.
        return this.matrix.Clone();
    }

    /**
     * Stores a clone of the argument, so later changes by the caller are not seen. A null argument
     * throws NullPointerException.
     */
    public void setMatrix(ArcShape value) {
        this.matrix = value.Clone();
    }

    /// <summary>
    /// An array of <see cref="BitmapRecord"/>.
    /// </summary>
    public BitmapRecord[] getEntries() {
        // Returns the stored array itself, which is null until it is set. Changes made through it
        // show up in this record.
        return this.entries;
    }

    public void setEntries(BitmapRecord[] value) {
        this.entries = value;
    }
}
