package com.belvovio.viewer.internal.c.a.pd.internal.records;

/**
 * Holds a rectangle as four signed 16-bit bounds, each in -32768..32767. The setters store values
 * as given, so nothing keeps a minimum at or below its maximum.
 */
public class ShortRectRecord extends PathNode {
    /// <summary>
    /// The minimum X value of the image rectangle
    /// </summary>
    private short minX;
    /// <summary>
    /// The minimum Y value of the image rectangle
    /// </summary>
    private short minY;
    /// <summary>
    /// The maximum X value of the image rectangle
    /// </summary>
    private short maxX;
    /// <summary>
    /// The maximum Y value of the image rectangle
    /// </summary>
    private short maxY;

    /// <summary>
    /// Minimum X value of the image rectangle.
    /// </summary>
    public short getMinX() {
        return this.minX;
    }

    /**
     * Accepts any short, including a value greater than the current maximum.
     */
    public void setMinX(short value) {
        this.minX = value;
    }

    /// <summary>
    /// Minimum Y value of the image rectangle.
    /// </summary>
    public short getMinY() {
        return this.minY;
    }

    public void setMinY(short value) {
        this.minY = value;
    }

    /// <summary>
    /// Maximum X value of the image rectangle.
    /// </summary>
    public short getMaxX() {
        return this.maxX;
    }

    public void setMaxX(short value) {
        this.maxX = value;
    }

    /// <summary>
    /// Maximum Y value of the image rectangle.
    /// </summary>
    public short getMaxY() {
        return this.maxY;
    }

    public void setMaxY(short value) {
        this.maxY = value;
    }
}
