/*
 * Extends CalColorSpace for CIE L*a*b* values. convert hands the components to the inherited
 * convertScaledToRgb. toXyz turns L*, a* and b* into XYZ against the inherited white point, and
 * getIccProfile supplies the a* and b* bounds used by isInRange. getIccProfile returns the
 * four-element Range, which defaults to -100 to 100 for both a* and b* and is replaced by the
 * dictionary's Range entry when present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.LabColor;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;

public class LabColorSpace extends CalColorSpace {

    private double[] range;

    public LabColorSpace(PdfArray model) {
        super(model);
    }

    public LabColorSpace(PdfArray model, PdfName2 alternateSpace) {
        this(model);
        this.alternateSpace = alternateSpace;
    }

    @Override
    public void convert(double[] source, double[] destination) {
        convertScaledToRgb(source, destination);
    }

    @Override
    public void convertToBytes(int[] source, byte[] destination) {
        throw new PdfNotImplementedException();
    }

    @Override
    public int getLimit() {
        return 0x40;
    }

    @Override
    public int getComponentCount() {
        return 3;
    }

    @Override
    public Color2 createConverter() {
        return new LabColor();
    }

    @Override
    protected boolean isInRange(double[] values) {
        // Rejects null arrays and arrays whose length is not 3 before the per-value checks.
        if (!super.isInRange(values)) {
            return false;
        }

        // L* within the interval 0 to 100
        if (values[0] < 0 || values[0] > 100) {
            return false;
        }
        // a* and b* within the intervals specified by the Range entry
        if (values[1] < getIccProfile()[0] || values[1] > getIccProfile()[1]) {
            return false;
        }
        if (values[2] < getIccProfile()[2] || values[2] > getIccProfile()[3]) {
            return false;
        }

        return true;
    }

    @Override
    public double[] toXyz(double[] values) {
        // Unlike isInRange, malformed input here throws instead of returning false.
        if (values == null || values.length != 3) {
            throw new ArgumentException3("parameters");
        }
        final double l = values[0];
        final double a = values[1];
        final double b = values[2];

        // For example, with L* = 50 and a* = b* = 0, fy = 66 / 116, about 0.569, and fx and fz
        // equal fy. Since 0.569 is at least 6/29, each is cubed to about 0.184, giving x = 0.184
        // times the white point's X.
        double afy = (l + 16.0f) / 116.0f;
        double afx = afy + a / 500.0f;
        double afz = afy - b / 200.0f;

        double x = getWhitePoint()[0] * inverseF(afx);
        double y = getWhitePoint()[1] * inverseF(afy);
        double z = getWhitePoint()[2] * inverseF(afz);

        return new double[] { x, y, z };
    }

    private double inverseF(double t) {
        final double delta = 6.0 / 29.0;
        // Values at or above 6/29 use the cube. Smaller values use the linear segment 3 * delta^2
        // * (t - 4/29), which meets the cube at t = 6/29, so the curve is continuous.
        if (Double.compare(t, delta) >= 0) {
            return t * t * t;
        } else {
            return 3 * delta * delta * (t - 4.0 / 29.0);
        }
    }

    /**
     * Gets the range of the a and b values.
     */
    public double[] getIccProfile() {
        if (range == null) {
            range = new double[] { -100, 100, -100, 100 };

            // When present, Range must contain at least four numbers in the order a-min, a-max,
            // b-min, b-max. The array is built once and then cached.
            if (getDictionary().containsKey("Range")) {
                PdfArray range = getDictionary().get("Range").asArray();
                for (int i = 0; i < 4; i++) {
                    this.range[i] = range.get(i).asNumber().doubleValue();
                }
            }
        }

        return range;
    }
}
