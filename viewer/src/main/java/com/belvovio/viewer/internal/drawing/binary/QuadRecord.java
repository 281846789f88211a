package com.belvovio.viewer.internal.drawing.binary;

/**
 * Holds a start and end point as four ints, zero until set. Nothing orders start before end.
 */
public final class QuadRecord extends ValueRecordBase {
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    /**
     * Constructor
     *
     * @param parent Parent
     */
    public QuadRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Parentless form that passes the fixed code 32 to the base.
     */
    public QuadRecord() {
        super(32);
    }

    /**
     * Get start X
     *
     * @return Start X
     */
    public int getStartX() {
        return startX;
    }

    /**
     * Set start X
     *
     * @param value Start X
     */
    public void setStartX(int value) {
        this.startX = value;
    }

    /**
     * Get start Y
     *
     * @return Start Y
     */
    public int getStartY() {
        return startY;
    }

    /**
     * Set start Y
     *
     * @param value Start Y
     */
    public void setStartY(int value) {
        this.startY = value;
    }

    /**
     * Get end X
     *
     * @return End X
     */
    public int getEndX() {
        return endX;
    }

    /**
     * Set end X
     *
     * @param value End X
     */
    public void setEndX(int value) {
        this.endX = value;
    }

    /**
     * Get end Y
     *
     * @return End Y
     */
    public int getEndY() {
        return endY;
    }

    /**
     * Set end Y
     *
     * @param value End Y
     */
    public void setEndY(int value) {
        this.endY = value;
    }
}
