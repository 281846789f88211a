package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

/**
 * Four-component color. Each component is clamped to 0..1 as it is set.
 */
public class CmykColor extends ColorComponents {
    /**
     Default range for CMYK color components
     */
    private static double[] defaultRange = new double[] { 0.0, 1.0 };

    /**
     Creates instance of CMYK color
     */
    public CmykColor() {
        // Starts at all zeros so the setters have an array to write into.
        setValues(new double[] { 0, 0, 0, 0 });
    }

    /**
     Creates instance of CMYK color
     @param c Cyan color component.
     @param m Magenta color component.
     @param y Yellow color component.
     @param k Black color component.
     */
    public CmykColor(double c, double m, double y, double k) {
        // Must run first, because the setters index into the array it creates. For example,
        // CmykColor(1.5, 0, 0, -1) stores 1, 0, 0, 0.
        this();
        setFirst(c);
        setSecond(m);
        setThird(y);
        setFourth(k);
    }

    /**
     Returns value range for CMYK color components
     */
    @Override
    protected double[] getRange() {
        return defaultRange;
    }

    /**
     Returns number of color components
     */
    @Override
    public int getComponentCount(){
        return 4;
    }

    /**
     CMYK color first component. Cyan.
     */
    public double getFirst() {
        return ((getValues())[0]);
    }

    /**
     CMYK color first component. Cyan.
     */
    public void setFirst(double value) {
        setComponent(value, 0);
    }

    /**
     CMYK color second component. Magenta.
     */
    public double getSecond() {
        return (getValues())[1];
    }

    /**
     CMYK color second component. Magenta.
     */
    public void setSecond( double value) {
        setComponent(value, 1);
    }

    /**
     CMYK color third component. Yellow.
     */
    public double getThird() {
        return (getValues())[2];
    }

    /**
     CMYK color third component. Yellow.
     */
    public void setThird(double value) {
        setComponent(value, 2);
    }

    /**
     CMYK color fourth component. Black.
     */
    public double getFourth() {
        return (getValues())[3];
    }

    /**
     CMYK color fourth component. Black.
     */
    public void setFourth(double value) {
        setComponent(value, 3);
    }

}
