/*
 * Holds the settings of a two-color linear gradient brush: an integer angle plus start and end
 * colors that may not be null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

public class LinearGradientBrush2 extends Brush2 {

    private Color2 startColor;
    private Color2 endColor;
    private int angle;

    /**
     * The parameters run angle, end color, then start color, with the end before the start. Both
     * colors pass through the setters, so a null for either throws ArgumentNullException2 during
     * construction.
     */
    public LinearGradientBrush2(int angle, Color2 endColor, Color2 startColor) {
        super(1);

        setAngle(angle);
        setEndColor(endColor);
        setStartColor(startColor);
    }

    public int getAngle() {
        return angle;
    }

    /**
     * Any int is accepted; the angle gets no range check or normalisation.
     */
    public void setAngle(int value) {
        this.angle = value;
    }

    public Color2 getEndColor() {
        return endColor;
    }

    public void setEndColor(Color2 value) {
        if (value == null)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("value");

        this.endColor = value;
    }

    public Color2 getStartColor() {
        return startColor;
    }

    public void setStartColor(Color2 value) {
        if (value == null)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("value");

        this.startColor = value;
    }
}
