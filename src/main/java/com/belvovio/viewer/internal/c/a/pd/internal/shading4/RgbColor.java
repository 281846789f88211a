/*
 * Holds red, green and blue components that share a single 0 to 1 range pair. It also carries a
 * special flag that only the four-argument constructor can set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

public class RgbColor extends ColorComponents {
    /**
     * One min/max pair for all three channels, unlike LabColor's one pair per component.
     */
    private static double[] range = new double[]{0, 1};
    /**
     * Defaults to false; there is no setter, so it is fixed at construction.
     */
    private boolean special = false;

    public RgbColor() {
        setValues(new double[]{0, 0, 0});
    }

    public RgbColor(double red, double green, double blue) {
        this();
        setRed(red);
        setGreen(green);
        setBlue(blue);
    }

    public RgbColor(double red, double green, double blue, boolean special) {
        this();
        setRed(red);
        setGreen(green);
        setBlue(blue);
        // The flag is set after the channels, so the channel setters always run with special still
        // false.
        this.special = special;
    }

    public boolean isSpecial() {
        return special;
    }

    public double getRed() {
        return getValues()[0];
    }

    public void setRed(double value) {
        setComponent(value, 0);
    }

    public double getGreen() {
        return getValues()[1];
    }

    public void setGreen(double value) {
        setComponent(value, 1);
    }

    public double getBlue() {
        return getValues()[2];
    }

    public void setBlue(double value) {
        setComponent(value, 2);
    }

    @Override
    protected double[] getRange() {
        return range;
    }

    @Override
    public int getComponentCount() {
        // Returns 2. TilingPattern.setBackground compares this value with a color space's
        // getTypeCode.
        return 2;
    }
}
