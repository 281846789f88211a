package com.belvovio.viewer.internal.drawing.binary;

/**
 * Describes a rectangle by position and size, not by two corners. Width and height are unchecked,
 * so zero or negative sizes pass through.
 */
public final class RectRecord extends ValueRecordBase {
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public RectRecord(Element2 parent) {
        super(parent);
    }

    public RectRecord() {
        // Parentless form that passes the fixed code 31 to the base.
        super(31);
    }

    /**
     * Get x coordinate
     *
     * @return X coordinate
     */
    public int getX() {
        return x;
    }

    /**
     * Set x coordinate
     *
     * @param value X coordinate
     */
    public void setX(int value) {
        this.x = value;
    }

    /**
     * Get y coordinate
     *
     * @return Y coordinate
     */
    public int getY() {
        return y;
    }

    /**
     * Set y coordinate
     *
     * @param value Y coordinate
     */
    public void setY(int value) {
        this.y = value;
    }

    /**
     * Get width
     *
     * @return Width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Set width
     *
     * @param value Width
     */
    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Get height
     *
     * @return Height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Set height
     *
     * @param value Height
     */
    public void setHeight(int value) {
        this.height = value;
    }

}
