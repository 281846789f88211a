/*
 * Builds a 256-entry lookup table in curveTable[0] from control points, with x taken from input
 * and y from output, both read as unsigned bytes. Indices outside the first and last x are filled
 * flat. Each span between neighbouring points is drawn by fillCurveSegment as a cubic stepped by
 * forward differencing. The control points are written last, so they win at their own x.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public final class CurveTableBuilder {

    /**
     * Needs numOfValues of at least 1. For example, with input {10, 200} and output {0, 255},
     * entries 0..9 become 0, entries 200..255 become 255, and one segment fills the span between
     * them.
     */
    public static void buildCurveTable(byte[][] curveTable, int numOfValues, byte[] input, byte[] output, byte[] mask) {
        int i, j, i0, i1, i2, i3;

        // interpolate
        for (i = 0; i < (input[0] & 0xFF); i++) {
            curveTable[0][i] = output[0];
        }

        for (i = input[numOfValues - 1] & 0xFF; i < 256; i++) {
            curveTable[0][i] = output[numOfValues - 1];
        }

        for (i = 0; i < numOfValues - 1; i++) {
            // End segments lack an outer neighbour, so the end point is reused: three points give
            // segments (0,0,1,2) and (0,1,2,2).
            i0 = (i == 0) ? i : (i - 1);
            i1 = i;
            i2 = i + 1;
            i3 = (i == numOfValues - 2) ? (numOfValues - 1) : (i + 2);

            // Fresh one-element arrays are passed because fillCurveSegment may rewrite i0 or i3
            // for masked points, and that change must not reach the next segment.
            fillCurveSegment(curveTable, input, output, mask, new int[]{i0}, new int[]{i1}, new int[]{i2}, new int[]{i3});
        }

        // the control points themselves override the interpolated values
        for (j = 0; j < numOfValues; j++) {
            // Input bytes are signed, so a stored -56 becomes table index 200.
            i = input[j];
            if (i < 0) {
                i += 256;
            }

            int v = output[j];
            if (v < 0) {
                v += 256;
            }

            curveTable[0][i] = (byte) v;
        }
    }

    public static void fillCurveSegment(byte[][] curveTable, byte[] inArr, byte[] outArr, byte[] maskArr, int[] i0, int[] i1, int[] i2, int[] i3) {
        double[][] interp = new double[4][4];
        double[][] intermediate = new double[4][4];
        double[][] cubic = new double[4][4];
        double[][] coeff = new double[4][4];
        int i, n;
        double d, x, xp, xn, xnn, y, yp, yn, ynn;
        int xi, yi, xl, yl;

        // A mask of 1 on an end point makes the curve ignore the point beyond it and use the end
        // point itself as the outer neighbour.
        if ((maskArr[i1[0]] & 0xff) == 1) {
            i0[0] = i1[0];
        }

        if ((maskArr[i2[0]] & 0xff) == 1) {
            i3[0] = i2[0];
        }

        for (i = 0; i < 4; i++) {
            interp[i][2] = 0;
            interp[i][3] = 0;
        }

        interp[0][0] = (inArr[i0[0]]) & 0xff;
        interp[1][0] = (inArr[i1[0]]) & 0xff;
        interp[2][0] = (inArr[i2[0]]) & 0xff;
        interp[3][0] = (inArr[i3[0]]) & 0xff;
        interp[0][1] = (outArr[i0[0]]) & 0xff;
        interp[1][1] = (outArr[i1[0]]) & 0xff;
        interp[2][1] = (outArr[i2[0]]) & 0xff;
        interp[3][1] = (outArr[i3[0]]) & 0xff;

        n = 512;
        d = 1.0 / n;

        //          cube         square          lin   const
        cubic[0][0] = 0;         cubic[0][1] = 0;         cubic[0][2] = 0;        cubic[0][3] = 1;
        // Multiplying this by the cube, square, linear and constant coefficients gives the start
        // value and the first, second and third forward differences for a step of d = 1/512.
        cubic[1][0] = d * d * d; cubic[1][1] = d * d;     cubic[1][2] = d;        cubic[1][3] = 0;
        cubic[2][0] = 6 * d * d * d; cubic[2][1] = 2 * d * d; cubic[2][2] = 0;    cubic[2][3] = 0;
        cubic[3][0] = 6 * d * d * d; cubic[3][1] = 0;     cubic[3][2] = 0;        cubic[3][3] = 0;

        multiplyMatrices(DropShadowEffect.basisMatrix, interp, new double[][][]{intermediate});
        multiplyMatrices(cubic, intermediate, new double[][][]{coeff});

        // iterate by forward differencing
        x = coeff[0][0];
        xp = coeff[1][0];
        xn = coeff[2][0];
        xnn = coeff[3][0];

        y = coeff[0][1];
        yp = coeff[1][1];
        yn = coeff[2][1];
        ynn = coeff[3][1];

        xl = TypeHelper.toInt(StreamUtils.clamp(x, 0.0, 255.0));
        yl = TypeHelper.toInt(StreamUtils.clamp(y, 0.0, 255.0));
        curveTable[0][xl] = (byte) yl;

        for (i = 0; i < n; i++) {
            x = x + xp;
            xp = xp + xn;
            xn = xn + xnn;

            y = y + yp;
            yp = yp + yn;
            yn = yn + ynn;

            // Rounding and clamping keep each position a valid index from 0 to 255; the start
            // point above is clamped without adding 0.5.
            xi = TypeHelper.toInt(StreamUtils.clamp(TypeHelper.toInt(x + 0.5), 0.0, 255.0));
            yi = TypeHelper.toInt(StreamUtils.clamp(TypeHelper.toInt(y + 0.5), 0.0, 255.0));

            // With 512 steps over at most 256 columns, several steps round to the same point, and
            // only changed points are written.
            if (xl != xi || yl != yi) {
                curveTable[0][xi] = (byte) yi;
            }
            xl = xi;
            yl = yi;
        }
    }

    /**
     * The 4x4 result goes into product[0], which the caller must have allocated.
     */
    public static void multiplyMatrices(double[][] left, double[][] right, double[][][] product) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                product[0][i][j] = left[i][0] * right[0][j] + left[i][1] * right[1][j] + left[i][2] * right[2][j] + left[i][3] * right[3][j];
            }
        }
    }

    private CurveTableBuilder() {
    }
}
