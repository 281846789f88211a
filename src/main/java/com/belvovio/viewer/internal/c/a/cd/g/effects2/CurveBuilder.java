/*
 * Builds a 256-entry byte lookup table from control points. buildCurve first fills the entries
 * outside the first and last point, then asks interpolateSegment to draw one cubic segment for
 * each neighbouring pair, and finally writes each point onto its own entry. Each segment
 * multiplies DropShadowEffect.CUBIC_BASIS by four surrounding points and walks the result with
 * forward differences. The table is passed in and written through curves[0], a one-row holder;
 * multiplyMatrix returns its product through a holder of the same kind.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.core.graphics.drawing.imaging.image.ClampOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class CurveBuilder
{
    public static void buildCurve(byte[][] curves, int count, byte[] xs, byte[] ys, byte[] flags)
    {
        // When count is not positive or exceeds any input array's length, the method returns and
        // the table is left untouched; entries that no later step reaches keep whatever they held
        // before.
        if (count <= 0 || count > xs.length || count > ys.length || count > flags.length)
        {
            return;
        }
        // Entries below the first point's x take the first y; when xs[0] is 0 this loop does
        // nothing.
        for (int k = 0; k < (xs[0] & 0xff); k++)
        {
            curves[0][k] = ys[0];
        }

        // Entries from the last point's x through 255 take the last y, so a last point (200, 90)
        // sets entries 200..255 to 90.
        for (int k = xs[count - 1] & 0xff; k < 256; k++)
        {
            curves[0][k] = ys[count - 1];
        }

        // At either end the missing outer neighbour is replaced by the end point itself, so with
        // count 2 the single segment uses indexes 0, 0, 1, 1.
        for (int k = 0; k < count - 1; k++)
        {
            int prev = k == 0 ? k : k - 1;
            int cur = k;
            int next = k + 1;
            int after = k == count - 2 ? count - 1 : k + 2;

            // A fresh one-element array is built for every index on each pass, so
            // interpolateSegment can overwrite prev or after without that change reaching the next
            // segment.
            interpolateSegment(curves, xs, ys, flags, new int[] { prev }, new int[] { cur }, new int[] { next }, new int[] { after });
        }

        // Written last so that rounding in the stepped segments cannot leave a control point off
        // its own entry.
        for (int k = 0; k < count; k++)
        {
            int x = xs[k] & 0xff;
            int y = ys[k] & 0xff;
            curves[0][x] = (byte)y;
        }
    }

    /**
     * Draws the curve from cur to next, with prev and after shaping only its tangents. A flag of 1
     * marks a corner: the outer neighbour is then replaced by the point itself, and that
     * replacement is written back into prev[0] or after[0].
     */
    public static void interpolateSegment(byte[][] curves, byte[] xs, byte[] ys, byte[] flags, int[] prev, int[] cur, int[] next, int[] after)
    {
        double[][] controls = new double[4][4];
        double[][] hermite = new double[4][4];
        double[][] forwardDiff = new double[4][4];
        double[][] coeffs = new double[4][4];

        if ((flags[cur[0]] & 0xff) == 1)
        {
            prev[0] = cur[0];
        }

        if ((flags[next[0]] & 0xff) == 1)
        {
            after[0] = next[0];
        }

        // Only column 0 (x) and column 1 (y) carry data; zeroing the other two makes the matrix
        // products ignore them.
        for (int i = 0; i < 4; i++)
        {
            controls[i][2] = 0.0;
            controls[i][3] = 0.0;
        }

        controls[0][0] = xs[prev[0]] & 0xff;
        controls[1][0] = xs[cur[0]] & 0xff;
        controls[2][0] = xs[next[0]] & 0xff;
        controls[3][0] = xs[after[0]] & 0xff;

        controls[0][1] = ys[prev[0]] & 0xff;
        controls[1][1] = ys[cur[0]] & 0xff;
        controls[2][1] = ys[next[0]] & 0xff;
        controls[3][1] = ys[after[0]] & 0xff;

        // The segment is stepped in 512 increments using forward differences.
        double step = 0.001953125;
        double step2 = step * step;
        double step3 = step * step * step;

        // For coefficients a, b, c, d and step h, these rows produce the value at t=0 (d) and the
        // first, second and third forward differences: ah^3+bh^2+ch, 6ah^3+2bh^2 and 6ah^3.
        forwardDiff[0][0] = 0.0;
        forwardDiff[0][1] = 0.0;
        forwardDiff[0][2] = 0.0;
        forwardDiff[0][3] = 1.0;

        forwardDiff[1][0] = step3;
        forwardDiff[1][1] = step2;
        forwardDiff[1][2] = step;
        forwardDiff[1][3] = 0.0;

        forwardDiff[2][0] = 6.0 * step3;
        forwardDiff[2][1] = 2.0 * step2;
        forwardDiff[2][2] = 0.0;
        forwardDiff[2][3] = 0.0;

        forwardDiff[3][0] = 6.0 * step3;
        forwardDiff[3][1] = 0.0;
        forwardDiff[3][2] = 0.0;
        forwardDiff[3][3] = 0.0;

        double[][][] hermiteHolder = new double[][][] { hermite };
        // Basis times controls gives per-axis coefficients for t^3, t^2, t and 1. The basis's last
        // row selects the cur point, so the walk starts exactly at cur.
        multiplyMatrix(DropShadowEffect.CUBIC_BASIS, controls, hermiteHolder);
        double[][] hermiteMatrix = hermiteHolder[0];

        double[][][] coeffHolder = new double[][][] { coeffs };
        multiplyMatrix(forwardDiff, hermiteMatrix, coeffHolder);
        double[][] coeffMatrix = coeffHolder[0];

        double x = coeffMatrix[0][0];
        double dx = coeffMatrix[1][0];
        double ddx = coeffMatrix[2][0];
        double dddx = coeffMatrix[3][0];

        double y = coeffMatrix[0][1];
        double dy = coeffMatrix[1][1];
        double ddy = coeffMatrix[2][1];
        double dddy = coeffMatrix[3][1];

        int lastX = TypeHelper.toInt(ClampOps.clamp(x, 0.0, 255.0));
        int lastY = TypeHelper.toInt(ClampOps.clamp(y, 0.0, 255.0));

        curves[0][lastX] = (byte)lastY;

        // Each pass moves t forward by 1/512 using only additions, so after 512 passes t reaches
        // 1, which lands on next.
        for (int i = 0; i < 512; i++)
        {
            x += dx;
            dx += ddx;
            ddx += dddx;
            y += dy;
            dy += ddy;
            ddy += dddy;

            // Adding 0.5 rounds non-negative values to the nearest integer, and clamping then
            // keeps the index within 0..255.
            int curX = TypeHelper.toInt(ClampOps.clamp(TypeHelper.toInt(x + 0.5), 0.0, 255.0));
            int curY = TypeHelper.toInt(ClampOps.clamp(TypeHelper.toInt(y + 0.5), 0.0, 255.0));

            // An entry is written only when the rounded point moves; when several steps share one
            // x, the last y written stays.
            if (lastX != curX || lastY != curY)
            {
                curves[0][curX] = (byte)curY;
            }

            lastX = curX;
            lastY = curY;
        }
    }

    /**
     * Writes into out[0], which must already hold a 4x4 array. That array must differ from left
     * and right, because entries are stored while those matrices are still being read.
     */
    public static void multiplyMatrix(double[][] left, double[][] right, double[][][] out)
    {
        for (int i = 0; i < 4; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                out[0][i][j] = left[i][0] * right[0][j] + left[i][1] * right[1][j] + left[i][2] * right[2][j] + left[i][3] * right[3][j];
            }
        }
    }
}
