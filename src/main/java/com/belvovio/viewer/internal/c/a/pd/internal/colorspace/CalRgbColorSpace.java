/*
 * Models a calibrated RGB color space whose parameters live in the dictionary returned by
 * getDictionary. getMatrix and getGamma each read their entry once and cache it, falling back to
 * the identity matrix and a gamma of 1. toXyz raises each A, B and C component to its gamma and
 * then mixes the results through that matrix. convert and convertToBytes pass values through
 * without any calibration.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CalRgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

public class CalRgbColorSpace extends CalColorSpace {
    private double[] matrix;
    private double[] gamma;

    public CalRgbColorSpace(PdfArray array) {
        super(array);
    }

    public CalRgbColorSpace(PdfArray array, PdfName2 alternateSpace) {
        this(array);
        this.alternateSpace = alternateSpace;
    }

    @Override
    public void convert(double[] input, double[] output) {
        // Copies input.length values unchanged, so output must be at least as long as input and no
        // calibration is applied here.
        System.arraycopy(input, 0, output, 0, input.length);
    }

    @Override
    public void convertToBytes(int[] input, byte[] output) {
        for (int i = 0; i < input.length; i++) {
            // The narrowing cast keeps only the low 8 bits, so an input of 300 becomes 44 and 255
            // becomes -1 as a signed byte.
            output[i] = (byte) input[i];
        }
    }

    @Override
    public int getLimit() {
        return 32;
    }

    @Override
    public int getComponentCount() {
        return 3;
    }

    @Override
    public Color2 createConverter() {
        return new CalRgbColor();
    }

    @Override
    protected boolean isInRange(double[] color) {
        // The base class check runs first; after that every component must lie in [0, 1], and an
        // empty array passes the loop.
        if (!super.isInRange(color)) {
            return false;
        }
        for (double v : color) {
            if (v < 0 || v > 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public double[] toXyz(double[] abc) {
        double a = abc[0];
        double b = abc[1];
        double c = abc[2];

        // The nine matrix values are stored as three triples, one per input component, so X takes
        // entries 0, 3 and 6, Y takes 1, 4 and 7, and Z takes 2, 5 and 8.
        double xa = getMatrix()[0];
        double xb = getMatrix()[3];
        double xc = getMatrix()[6];

        double ya = getMatrix()[1];
        double yb = getMatrix()[4];
        double yc = getMatrix()[7];

        double za = getMatrix()[2];
        double zb = getMatrix()[5];
        double zc = getMatrix()[8];

        // Math.pow returns NaN for a negative component raised to a non-integer gamma, and that
        // NaN carries into all three XYZ sums.
        double xyzA = Math.pow(a, getGamma()[0]);
        double xyzB = Math.pow(b, getGamma()[1]);
        double xyzC = Math.pow(c, getGamma()[2]);

        // Each sum is used as is, since the matrix already accounts for the white point. With the
        // identity matrix, gamma 1 and input 0.5, x = 0.5.
        double x = xa * xyzA + xb * xyzB + xc * xyzC;
        double y = ya * xyzA + yb * xyzB + yc * xyzC;
        double z = za * xyzA + zb * xyzB + zc * xyzC;

        return new double[] { x, y, z };
    }

    public double[] getMatrix() {
        if (matrix == null) {
            // The identity defaults are kept for any position that the Matrix entry does not
            // supply, and the array is cached, so later changes to the dictionary are not seen.
            matrix = new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
            if (getDictionary().containsKey("Matrix")) {
                PdfArray m = getDictionary().get("Matrix").asArray();
                for (int i = 0; i < m.size25(); i++) {
                    matrix[i] = m.get(i).asNumber().doubleValue();
                }
            }
        }
        return matrix;
    }

    public double[] getGamma() {
        if (gamma == null) {
            // Any Gamma entries overwrite the defaults in order; a Gamma array with two numbers
            // leaves the third gamma at 1.
            gamma = new double[] { 1, 1, 1 };
            if (getDictionary().containsKey("Gamma")) {
                PdfArray g = getDictionary().get("Gamma").asArray();
                for (int i = 0; i < g.size25(); i++) {
                    gamma[i] = g.get(i).asNumber().doubleValue();
                }
            }
        }
        return gamma;
    }

}
