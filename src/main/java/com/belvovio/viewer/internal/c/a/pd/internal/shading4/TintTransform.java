/*
 * Holds a single tint value in a 0 to 1 range, plus a pattern name that callers set and read; none
 * of its own methods use that name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;

public class TintTransform extends ColorComponents {

    /**
     * A single min/max pair for the one component.
     */
    private static double[] range = new double[]{
            0, 1
    };

    private PdfName2 patternName;

    public TintTransform() {
        // Starts at 0, the lower end of the range.
        setValues(new double[]{0});
    }

    public TintTransform(double value) {
        this();
        // this() must run first so that setComponent has a one-element values array to write into.
        setValue(value);
    }

    public double getValue() {
        return getValues()[0];
    }

    public void setValue(final double value) {
        setComponent(value, 0);
    }

    public final PdfName2 getPatternName() {
        return patternName;
    }

    public final void setPatternName(PdfName2 value) {
        patternName = value;
    }

    @Override
    protected double[] getRange() {
        return range;
    }

    @Override
    public int getComponentCount() {
        // Returns 1024. TilingPattern.setBackground compares this kind of value with a color
        // space's getTypeCode.
        return 1024;
    }
}
