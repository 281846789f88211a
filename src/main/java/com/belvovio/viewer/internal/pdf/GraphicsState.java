package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.support.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

/**
     * Encapsulates the graphics state.
     */
public final class GraphicsState implements DeepCloneable {
    private float lineWidth = 1.0f;
    /**
     * A deep copy, so changing this state's color leaves the default color unchanged.
     */
    private PdfColor color = PdfColor.getDefaultColor().deepCopy();
    /**
     * Null until setDashArray is called.
     */
    private int[] dashArray;
    private int dashPhase;
    /**
     * Holds the shared constant; there is no setter, so it stays black.
     */
    private PdfColor fillColor = PdfColor.BLACK;
    private boolean isDoubled;
    private double skewAngleX;
    private double skewAngleY;
    private double scalingRateX = 1;
    private double scalingRateY = 1;
    private double rotationAngle;

    /**
     * the width of lines drawn.
     *
     * @return the width of lines drawn
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * the width of lines drawn.
     *
     * @param value line width
     */
    public void setLineWidth(float value) {
        lineWidth = value;
    }

    /**
     * color of drawing.
     *
     * @return color
     */
    public PdfColor getColor() {
        return color;
    }

    /**
     * color of drawing.
     *
     * @param value Color value
     */
    public void setColor(PdfColor value) {
        color = value;
    }

    /**
     * The pattern used to draw in dashed strokes.
     *
     * @return dash array
     */
    public int[] getDashArray() {
        return dashArray;
    }

    /**
     * The pattern used to draw in dashed strokes.
     *
     * @param value Dash sequence, e.g { 4, 2 } for a 4 pix dash followed by 2 pix space
     */
    public void setDashArray(int[] value) {
        dashArray = value;
    }

    /**
     * The offset of dashes in dashed strokes.
     *
     * @return dash phase
     */
    public int getDashPhase() {
        return dashPhase;
    }

    /**
     * The offset of dashes in dashed strokes.
     *
     * @param value Offset length
     */
    public void setDashPhase(int value) {
        dashPhase = value;
    }

    /**
     * Fill color.
     *
     * @return fill color PdfColor
     */
    public PdfColor getFillColor() {
        return fillColor;
    }

    /**
     * True if lines are drawn doubled
     *
     * @return is Line doubled
     */
    public boolean isDoubled() {
        return isDoubled;
    }

    /**
     * Line scale
     *
     * @return line scale
     */
    double getLineScale() {
        // Doubled lines are scaled by 3, single lines by 1.
        return isDoubled ? 3 : 1;
    }

    /**
     * Gets skew angle X
     *
     * @return skew angle X
     */
    public double getSkewAngleX() {
        return skewAngleX;
    }

    /**
     * Gets skew angle Y
     *
     * @return skew angle Y
     */
    public double getSkewAngleY() {
        return skewAngleY;
    }

    /**
     * Gets scaling rate X
     *
     * @return scaling rate X
     */
    public double getScalingRateX() {
        return scalingRateX;
    }

    /**
     * Gets scaling rate Y
     *
     * @return scaling rate Y
     */
    public double getScalingRateY() {
        return scalingRateY;
    }

    /**
     * Gets rotation angle
     *
     * @return rotation angle
     */
    public double getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Return copy of this
     *
     * @return object
     */
    @Override
    public Object deepClone() {
        // Only color, line width, the doubled flag, dash array and dash phase are carried over.
        // Fill color, skew, scaling and rotation take the defaults of a new instance.
        GraphicsState newState = new GraphicsState();
        // The color is deep-copied so the two states do not share one color object.
        newState.setColor(getColor().deepCopy());
        newState.setLineWidth(getLineWidth());
        newState.isDoubled = isDoubled;
        // The array reference is passed over, so both states share the same dash array.
        newState.setDashArray(getDashArray());
        newState.setDashPhase(getDashPhase());
        return newState;
    }

    private final static NameIndex ATTRIBUTE_KEYS = new NameIndex("LineWidth",
            "Color", "DashArray", "DashPhase", "FillColor", "IsDoubled",
            "RotationAngle", "SkewAngleX", "SkewAngleY", "ScalingRateX", "ScalingRateY");
}
