package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

/**
 * One-component gray color whose value is kept within 0..1.
 */
public class GrayColor extends ColorComponents {
    /**
     Default range for gray color value
     */
    private static double[] defaultRange = new double[] { 0.0, 1.0 };

    /**
     Creates instance of gray color
     */
    public GrayColor() {
        // A single slot lets setValue write index 0. For example, GrayColor(2.0) stores 1.0.
        setValues(new double[] { 0 });
    }

    /**
     Creates instance of gray color
     @param value A gray level in the range 0.0 to 1.0.
     */
    public GrayColor(double value) {
        this();
        setValue(value);
    }

    /**
     Returns color value in the range 0.0 to 1.0.
     */
    public double getValue() {
        return getValues()[0];
    }

    /**
     Sets color value, clamped to the range 0.0 to 1.0.
     */
    public void setValue(double value) {
        setComponent(value, 0);
    }

    /**
     Returns value range for gray color value
     */
    @Override
    protected double[] getRange() {
        return defaultRange;
    }

    /**
     Returns number of color components
     */
    @Override
    public int getComponentCount() {
        return 1;
    }
}
