/*
 * Builds a 256-entry lookup table in channels[0] from count control points whose x and y are
 * unsigned bytes. applyCurveTable fills the flat runs before the first and after the last point,
 * then hands each pair of neighbouring points to evaluateCurveSegment. That method turns the four
 * surrounding points into cubic coefficients with CurveMatrices.basis and walks the curve in 512
 * forward-difference steps, using multiplyMatrix for both 4x4 products. The control points
 * themselves are written last, so they land exactly.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;

/**
 * Internal utility — fills a 256-entry curve lookup table by evaluating cubic segments through the given points.
 */
final class CurveTableBuilder {
    /**
     * count must be at least 1, and x, y and smooth need count entries. Example with x = {0, 128,
     * 255}: the first loop writes nothing, the second sets entry 255 to y[2], and the segments run
     * with (p0, p1, p2, p3) = (0, 0, 1, 2) and then (0, 1, 2, 2).
     */
    public static void applyCurveTable(byte[][] channels, int count, byte[] x, byte[] y, byte[] smooth) {
        for (int idx = 0; (idx < (x[0] & 0xFF)); idx++) {
            channels[0][idx] = y[0];
        }
        for (int idx = x[count - 1] & 0xFF; (idx < 256); idx++) {
            channels[0][idx] = y[count - 1];
        }
        for (int i = 0; (i < (count - 1)); i++) {
            // End segments reuse their own endpoint where no outer neighbour exists.
            int p0 = ((i == 0) ? i : (i - 1));
            int p1 = i;
            int p2 = (i + 1);
            int p3 = ((i == (count - 2)) ? (count - 1) : (i + 2));
            int[] pp0 = new int[]{p0};
            int[] pp1 = new int[]{p1};
            int[] pp2 = new int[]{p2};
            int[] pp3 = new int[]{p3};
            evaluateCurveSegment(channels, x, y, smooth, pp0, pp1, pp2, pp3);
            p0 = pp0[0];
            p1 = pp1[0];
            p2 = pp2[0];
            p3 = pp3[0];
        }
        // Overwrites whatever the stepped curve left at each point's x, so the table passes
        // exactly through the control points.
        for (int idx = 0; (idx < count); idx++) {
            int px = x[idx] & 0xFF;
            int py = y[idx] & 0xFF;
            channels[0][px] = (byte) (py);
        }
    }
    
    public static void evaluateCurveSegment(byte[][] channels, byte[] x, byte[] y, byte[] smooth, int[] p0, int[] p1, int[] p2, int[] p3) {
        double[][] points = new double[4][4];
        double[][] coefficients = new double[4][4];
        double[][] stepMatrix = new double[4][4];
        double[][] result = new double[4][4];
        // A smooth flag of 1 on an inner point replaces the matching outer point with that inner
        // point, writing through the caller's one-element array.
        if (((smooth[p1[0]] & 0xFF) == 1)) {
            p0[0] = p1[0];
        }
        if (((smooth[p2[0]] & 0xFF) == 1)) {
            p3[0] = p2[0];
        }
        for (int j = 0; (j < 4); j++) {
            points[j][2] = 0;
            points[j][3] = 0;
        }
        points[0][0] = x[p0[0]] & 0xFF;
        points[1][0] = x[p1[0]] & 0xFF;
        points[2][0] = x[p2[0]] & 0xFF;
        points[3][0] = x[p3[0]] & 0xFF;
        points[0][1] = y[p0[0]] & 0xFF;
        points[1][1] = y[p1[0]] & 0xFF;
        points[2][1] = y[p2[0]] & 0xFF;
        points[3][1] = y[p3[0]] & 0xFF;
        // h is 1/512, so the 512 steps below move the curve parameter from 0 to 1.
        double h = 0.001953125;
        double h2 = (h * h);
        double h3 = ((h * h) * h);
        // The rows yield the value and the first, second and third forward differences of a cubic
        // at t = 0 with step h, taken from the coefficient rows in the next product.
        stepMatrix[0][0] = 0;
        stepMatrix[0][1] = 0;
        stepMatrix[0][2] = 0;
        stepMatrix[0][3] = 1;
        stepMatrix[1][0] = h3;
        stepMatrix[1][1] = h2;
        stepMatrix[1][2] = h;
        stepMatrix[1][3] = 0;
        stepMatrix[2][0] = (6 * h3);
        stepMatrix[2][1] = (2 * h2);
        stepMatrix[2][2] = 0;
        stepMatrix[2][3] = 0;
        stepMatrix[3][0] = (6 * h3);
        stepMatrix[3][1] = 0;
        stepMatrix[3][2] = 0;
        stepMatrix[3][3] = 0;
        double[][][] tempArray = new double[][][]{coefficients};
        multiplyMatrix(CurveMatrices.basis, points, tempArray);
        coefficients = tempArray[0];
        tempArray = new double[][][]{result};
        multiplyMatrix(stepMatrix, coefficients, tempArray);
        result = tempArray[0];
        double x0 = result[0][0];
        double x1 = result[1][0];
        double x2 = result[2][0];
        double x3 = result[3][0];
        double y0 = result[0][1];
        double y1 = result[1][1];
        double y2 = result[2][1];
        double y3 = result[3][1];
        int xx = TypeHelper.toInt(PsdStreamHelper.clamp(x0, 0.0, 255.0));
        int yy = TypeHelper.toInt(PsdStreamHelper.clamp(y0, 0.0, 255.0));
        channels[0][xx] = (byte) (yy);
        // Step the cubic forward with finite differences.
        for (int i = 0; (i < 512); i++) {
            x0 += x1;
            x1 += x2;
            x2 += x3;
            y0 += y1;
            y1 += y2;
            y2 += y3;
            // Adds 0.5 before converting and clamps to 0..255, so the index always stays inside
            // the table.
            int newX = TypeHelper.toInt(PsdStreamHelper.clamp(TypeHelper.toInt((x0 + 0.5)), 0.0, 255.0));
            int newY = TypeHelper.toInt(PsdStreamHelper.clamp(TypeHelper.toInt((y0 + 0.5)), 0.0, 255.0));
            // Skips the write when the step stayed on the same table cell.
            if (((xx != newX) 
                        || (yy != newY))) {
                channels[0][newX] = (byte) (newY);
            }
            xx = newX;
            yy = newY;
        }
    }
    
    /**
     * Writes a times b into the preallocated matrix c[0]. Neither a nor b may be that matrix,
     * because its entries would be overwritten while still being read.
     */
    public static void multiplyMatrix(double[][] a, double[][] b, double[][][] c) {
        for (int i = 0; (i < 4); i++) {
            for (int j = 0; (j < 4); j++) {
                c[0][i][j] = (a[i][0] * b[0][j]) 
                            + (a[i][1] * b[1][j]) 
                            + (a[i][2] * b[2][j]) 
                            + (a[i][3] * b[3][j]);
            }
        }
    }
}
