package com.belvovio.viewer.internal.text.style.fill;

/**
 * gradient fill class.
 *
 * @see FillFormat
 */
public class GradientFill extends FillFormat {
    /**
     * Gets or sets the start color.
     *
     * @return The color of the start.
     */
    private int startColor;

    public final int getStartColor() {
        return startColor;
    }

    public final void setStartColor(int value) {
        startColor = value;
    }

    /**
     * Gets or sets the end color.
     *
     * @return The color of the end.
     */
    private int endColor;

    public final int getEndColor() {
        return endColor;
    }

    public final void setEndColor(int value) {
        endColor = value;
    }

    private int centerColor;

    public final int getCenterColor() {
        return centerColor;
    }

    public final void setCenterColor(int value) {
        centerColor = value;
    }

    /**
     * The angle is a float and starts at 0.
     */
    private float angle;

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    /**
     * Gets the type of the fill.
     *
     * @return The type of fill.
     */
    @Override
    public int getFillType() {
        // Callers that switch on the fill type rely on this code to treat the object as a
        // GradientFill.
        return FillType.GRADIENT;
    }

    /**
     * Deep clones this instance.
     *
     * @return The clone.
     */
    @Override
    public Object deepClone() {
        // Returns a new GradientFill carrying this fill's start, end and center colors and its angle.
        GradientFill fill = new GradientFill();
        fill.startColor = startColor;
        fill.endColor = endColor;
        fill.centerColor = centerColor;
        fill.angle = angle;
        return fill;
    }
}
