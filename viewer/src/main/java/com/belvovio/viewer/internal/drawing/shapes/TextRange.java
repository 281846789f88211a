package com.belvovio.viewer.internal.drawing.shapes;

/**
 * A start and end pair with a scaling factor; the defaults are start 0, end 0 and scale 5.
 */
public class TextRange {
    public TextRange() {
        initFields();
    }

    private void initFields() {
        start = 0;
        end = 0;
        scale = 5.0f;
    }

    int start;
    int end;
    float scale;

    /**
     * Gets the start of the range
     *
     * @return start of the range
     */
    public int getStart() {
        return start;
    }

    /**
     * Sets the start of the range
     *
     * @param value start of the range
     */
    public void setStart(int value) {
        start = value;
    }

    /**
     * Gets end of the range
     *
     * @return end of the range
     */
    public int getEnd() {
        return end;
    }

    /**
     * Sets end of the range
     *
     * @param value end of the range
     */
    public void setEnd(int value) {
        end = value;
    }

    /**
     * Gets a scaling factor
     *
     * @return scaling factor
     */
    public float getScale() {
        return scale;
    }

    /**
     * Sets a scaling factor
     *
     * @param value scaling factor
     */
    public void setScale(float value) {
        scale = value;
    }

    /**
     * Restores the same defaults as initFields, so both must stay in step.
     */
    public void reset() {
        start = 0;
        end = 0;
        scale = 5.0f;
    }
}
