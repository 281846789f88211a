/*
 * Holds an L, a, b triple as the three values of ColorComponents. getRange supplies the min/max
 * pairs for the three components. Each constructor first installs default values, then writes each
 * component through setComponent. The range used depends on whether a Lab color space was given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.LabColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public class LabColor extends ColorComponents {
    /**
     * Shared min/max pairs in L, a, b order: L 0 to 100, and a and b -100 to 100.
     */
    private static double[] range = new double[]{0, 100, -100, 100, -100, 100};

    /**
     * Min/max pairs taken from a Lab color space for this instance only, or null to use the shared
     * range.
     */
    private double[] labRange;

    public LabColor() {
        // Starts at L 0, with a and b at their shared lower bound of -100.
        setValues(new double[]{0, -100, -100});
    }

    public LabColor(double l, double a, double b) {
        // this() installs the three-element values array that the setters then write into by
        // index.
        this();
        setL(l);
        setA(a);
        setB(b);
    }

    public LabColor(double l, double a, double b, ColorConverter2 cs) {
        this();
        // The null check must come first, because getTypeCode on a null color space would throw a
        // NullPointerException instead.
        if (cs == null) {
            throw new ArgumentNullException2("colorSpace");
        }

        // Type code 64 marks a Lab color space. The cast below relies on this check.
        if (cs.getTypeCode() != 64) {
            throw new ArgumentException3("colorSpace should be Lab");
        }

        LabColorSpace labColorSpace = (LabColorSpace) cs;
        // Uses the color space's a and b bounds for this LabColor only. L stays 0 to 100.
        labRange = new double[]{0, 100,
                labColorSpace.getIccProfile()[0], labColorSpace.getIccProfile()[1],
                labColorSpace.getIccProfile()[2], labColorSpace.getIccProfile()[3]};

        // labRange is assigned before these setters run, so any use of getRange inside
        // setComponent already sees the color space's bounds. For example, profile values {-50,
        // 50, -60, 60} give labRange {0, 100, -50, 50, -60, 60}.
        setL(l);
        setA(a);
        setB(b);
    }

    public double getL() {
        return getValues()[0];
    }

    public void setL(double value) {
        setComponent(value, 0);
    }

    public double getA() {
        return getValues()[1];
    }

    public void setA(double value) {
        setComponent(value, 1);
    }

    public double getB() {
        return getValues()[2];
    }

    public void setB(double value) {
        setComponent(value, 2);
    }

    @Override
    protected double[] getRange() {
        // The per-instance bounds win when present; otherwise every LabColor shares the static
        // array.
        return labRange != null ? labRange : range;
    }

    @Override
    public int getComponentCount() {
        // Returns 64, the code the four-argument constructor requires from getTypeCode.
        // TilingPattern.setBackground compares these two kinds of number.
        return 64;
    }
}
