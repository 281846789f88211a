/*
 * Translates shape adjustment values on a 21600-unit grid into guide values held in EmptyEntry
 * objects, and back again. Each set method writes scaled, rounded values into the caller's
 * EmptyEntry array in place. Its matching compute method reads those entries and builds a new int
 * array that reverses the mapping. The factor 1000/216 maps the grid onto the guides, so 21600
 * units become 100000. Where width and height factors are used, each is divided by the smaller of
 * the two, so the shorter side keeps factor 1 and the longer side's guides grow by the aspect
 * ratio.
 */
package com.belvovio.viewer.internal.core.drawing.shapes;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

// Converts between adjustment values on a 21600-unit grid and geometry guide values, in both directions.
class ShapeGeometry {

    /**
     * Fills three guides from three values. The first two come from 2·v1−v0−21600 and 2·(v1−v0),
     * scaled by the height factor, and the third from the circle arithmetic below, scaled by the
     * width factor. With equal factors, v0=5400 and v1=10800 give g0 = −5400·1000/216 = −25000 and
     * g1 = 50000 − (−25000) = 75000.
     */
    private static void setTriple(float widthFactor, float heightFactor, EmptyEntry[] geometry, final int[] values) {
        // Dividing by min leaves the smaller factor at 1: with width 1 and height 2, height-scaled
        // guides double while width-scaled ones are unchanged.
        final double min = MathUtils.minFloat(widthFactor, heightFactor);
        geometry[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (2 * values[1] - values[0] - 21600) / 216.0 * heightFactor / min), 14));
        // g1 is stored as a difference from the g0 just written, so g0 must be set first;
        // computeTriple relies on g0+g1 equalling the scaled 2·(v1−v0).
        geometry[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (2 * (values[1] - values[0])) / 216.0 * heightFactor / min), 14) - geometry[0].getValue());
        final double tmp1 = 21600.0 - values[2];
        // 4.6656E8 is 21600 squared, so tmp2 is the sine of the angle whose cosine is tmp1/21600;
        // the root needs |21600−v2| ≤ 21600, that is v2 between 0 and 43200.
        final double tmp2 = MathUtils.sqrt(4.6656E8 - tmp1 * tmp1) / 21600.0;
        // sqrt(1−tmp2²) works back to |21600−v2|/21600, so with equal factors v2=5400 gives
        // 100000·16200/21600 = 75000.
        geometry[2].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(100000.0 * MathUtils.sqrt(1.0 - tmp2 * tmp2) * widthFactor / min), 14));
    }

    /**
     * Reverses setTriple: with the scaling undone, tmp1 becomes 2·v1−v0 and tmp2 becomes v1−v0, so
     * their difference is v1 and subtracting tmp2 again gives v0. For g0=−25000 and g1=75000 with
     * equal factors, tmp1 = 21600−5400 = 16200 and tmp2 = 0.5·50000·0.216 = 5400, giving 10800 and
     * 5400.
     */
    private static int[] computeTriple(float widthFactor, float heightFactor, EmptyEntry[] geometry) {
        final double min = MathUtils.minFloat(widthFactor, heightFactor);
        final double tmp1 = (21600.0 + geometry[0].getValue() * min / heightFactor * 216.0 / 1000.0);
        final double tmp2 = 0.5 * (geometry[0].getValue() + geometry[1].getValue()) * min / heightFactor * 216.0 / 1000.0;
        final int[] result = new int[3];
        result[1] = TypeUtil.toInt(MathUtils.roundHalfEven(tmp1 - tmp2), 14);
        // Built from the already rounded result[1], so result[1] has to be computed first and its
        // rounding carries into result[0].
        result[0] = TypeUtil.toInt(MathUtils.roundHalfEven(result[1] - tmp2), 14);
        final double tmp3 = MathUtils.sqrt(1.0 - MathUtils.pow(geometry[2].getValue() * min / widthFactor / 100000.0, 2.0));
        // The inner root equals |21600−v2|, so the result is 21600 − |21600−v2|: g2=75000 gives
        // 21600 − 16200 = 5400, while a v2 above 21600 comes back as 43200 − v2.
        result[2] = TypeUtil.toInt(MathUtils.roundHalfEven(21600.0 - MathUtils.sqrt(4.6656E8 - (tmp3 * 21600.0 * (tmp3 * 21600.0)))), 14);
        return result;
    }

    /**
     * Same linear guides as setTriple but scaled by the width factor; the third guide uses v2
     * itself rather than 21600−v2 and is scaled by the height factor, so v2 must lie within ±21600
     * for the root.
     */
    private static void setTripleAlt(float widthFactor, float heightFactor, EmptyEntry[] geometry, final int[] values) {
        final double min = MathUtils.minFloat(widthFactor, heightFactor);
        geometry[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (2 * values[1] - values[0] - 21600) / 216.0 * widthFactor / min), 14));
        geometry[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (2 * (values[1] - values[0])) / 216.0 * widthFactor / min), 14) - geometry[0].getValue());
        final double tmp1 = values[2];
        final double tmp2 = MathUtils.sqrt(4.6656E8 - tmp1 * tmp1) / 21600.0;
        // With equal factors v2=16200 gives 100000·16200/21600 = 75000.
        geometry[2].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(100000.0 * MathUtils.sqrt(1.0 - tmp2 * tmp2) * heightFactor / min), 14));
    }

    /**
     * Inverse of setTripleAlt, dividing out the width factor for the first two values and the
     * height factor for the third.
     */
    private static int[] computeTripleAlt(float widthFactor, float heightFactor, EmptyEntry[] geometry) {
        final double min = MathUtils.minFloat(widthFactor, heightFactor);
        final double tmp1 = (21600.0 + geometry[0].getValue() * min / widthFactor * 216.0 / 1000.0);
        final double tmp2 = 0.5 * (geometry[0].getValue() + geometry[1].getValue()) * min / widthFactor * 216.0 / 1000.0;
        final int[] result = new int[3];
        result[1] = TypeUtil.toInt(MathUtils.roundHalfEven(tmp1 - tmp2), 14);
        result[0] = TypeUtil.toInt(MathUtils.roundHalfEven(result[1] - tmp2), 14);
        final double tmp3 = MathUtils.sqrt(1.0 - MathUtils.pow(geometry[2].getValue() * min / heightFactor / 100000.0, 2.0));
        // No subtraction from 21600 here, matching setTripleAlt, so the third value comes back as
        // |v2|; g2=75000 returns 16200.
        result[2] = TypeUtil.toInt(MathUtils.roundHalfEven(MathUtils.sqrt(4.6656E8 - (tmp3 * 21600.0 * (tmp3 * 21600.0)))), 14);
        return result;
    }

    /**
     * Combines the width-scaled linear guides of setTripleAlt with the 21600−v2 circle term of
     * setTriple, the third guide being height-scaled.
     */
    private static void setTripleBeta(float widthFactor, float heightFactor, EmptyEntry[] geometry, final int[] values) {
        final double min = MathUtils.minFloat(widthFactor, heightFactor);
        geometry[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (2 * values[1] - values[0] - 21600) / 216.0 * widthFactor / min), 14));
        geometry[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (2 * (values[1] - values[0])) / 216.0 * widthFactor / min), 14) - geometry[0].getValue());
        final double tmp1 = 21600.0 - values[2];
        final double tmp2 = MathUtils.sqrt(4.6656E8 - tmp1 * tmp1) / 21600.0;
        geometry[2].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(100000.0 * MathUtils.sqrt(1.0 - tmp2 * tmp2) * heightFactor / min), 14));
    }

    /**
     * Reverses setTripleBeta; the third value is rebuilt as 21600 − |21600−v2|, as in
     * computeTriple.
     */
    private static int[] computeTripleBeta(float widthFactor, float heightFactor, EmptyEntry[] geometry) {
        final double min = MathUtils.minFloat(widthFactor, heightFactor);
        final double tmp1 = (21600.0 + geometry[0].getValue() * min / widthFactor * 216.0 / 1000.0);
        final double tmp2 = 0.5 * (geometry[0].getValue() + geometry[1].getValue()) * min / widthFactor * 216.0 / 1000.0;
        final int[] result = new int[3];
        result[1] = TypeUtil.toInt(MathUtils.roundHalfEven(tmp1 - tmp2), 14);
        result[0] = TypeUtil.toInt(MathUtils.roundHalfEven(result[1] - tmp2), 14);
        final double tmp3 = MathUtils.sqrt(1.0 - MathUtils.pow(geometry[2].getValue() * min / heightFactor / 100000.0, 2.0));
        result[2] = TypeUtil.toInt(MathUtils.roundHalfEven(21600.0 - MathUtils.sqrt(4.6656E8 - (tmp3 * 21600.0 * (tmp3 * 21600.0)))), 14);
        return result;
    }

    /**
     * Maps v0 directly and v1 relative to the grid centre 10800, with no aspect scaling; v1=16200
     * gives (16200−10800)·1000/216 = 25000, and v1 below 10800 gives a negative guide.
     */
    private static void setPair(float widthFactor, float heightFactor, EmptyEntry[] geometry, final int[] values) {
        geometry[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * values[0] / 216.0), 14));
        geometry[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (values[1] - 10800) / 216.0), 14));
    }

    /**
     * Inverse of setPair in float arithmetic: g1=25000 gives 25000/1000·216 + 10800 = 16200.
     */
    private static int[] computePair(float widthFactor, float heightFactor, EmptyEntry[] geometry) {
        final int[] result = new int[2];
        result[0] = TypeUtil.toInt(MathUtils.roundHalfEven(geometry[0].getValue() / 1000.0f * 216.0f), 14);
        result[1] = TypeUtil.toInt(MathUtils.roundHalfEven(geometry[1].getValue() / 1000.0f * 216.0f + 10800.0f), 14);
        return result;
    }

    /**
     * Guides are written in a different order from the values: g3 comes from v0 unscaled, g0 and
     * g1 from the distances of v3 and v1 below 10800 scaled by height, and g2 from the distance of
     * v2 below 21600 scaled by width.
     */
    private static void setQuad(float widthFactor, float heightFactor, EmptyEntry[] geometry, final int[] values) {
        // The 2000 factor doubles this guide, so a half-grid distance of 10800 maps to 100000;
        // v3=5400 with equal factors gives 2000·5400/216 = 50000.
        geometry[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(2000.0 * (10800 - values[3]) / 216.0 * heightFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (10800 - values[1]) / 216.0 * heightFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[2].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (21600 - values[2]) / 216.0 * widthFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[3].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * values[0] / 216.0), 14));
    }

    /**
     * Undoes setQuad by reading the guides in the matching order, dividing out each aspect factor
     * and subtracting from the same 10800 or 21600 bases; the arithmetic here is float, whereas
     * setQuad works in double.
     */
    private static int[] computeQuad(float widthFactor, float heightFactor, EmptyEntry[] geometry) {
        final int[] result = new int[4];
        result[0] = TypeUtil.toInt(MathUtils.roundHalfEven(geometry[3].getValue() / 1000.0f * 216.0f), 14);
        result[1] = 10800 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[1].getValue() / 1000.0f * 216.0f / heightFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        result[2] = 21600 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[2].getValue() / 1000.0f * 216.0f / widthFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        // Dividing by 2000 mirrors the doubling in setQuad: g0=50000 with equal factors gives
        // 10800 − 5400 = 5400.
        result[3] = 10800 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[0].getValue() / 2000.0f * 216.0f / heightFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        return result;
    }

    /**
     * Like setQuad, except that g2 is the width-scaled v2 itself and g3 is 21600−v0, both measured
     * from the opposite edge; v0=5400 gives g3 = 16200·1000/216 = 75000.
     */
    private static void setQuadAlt(float widthFactor, float heightFactor, EmptyEntry[] geometry, final int[] values) {
        geometry[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(2000.0 * (10800 - values[3]) / 216.0 * heightFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (10800 - values[1]) / 216.0 * heightFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[2].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * values[2] / 216.0 * widthFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[3].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (21600 - values[0]) / 216.0), 14));
    }

    /**
     * Inverse of setQuadAlt; result[0] is 21600 minus the unscaled g3, so g3=75000 returns 5400.
     */
    private static int[] computeQuadAlt(float widthFactor, float heightFactor, EmptyEntry[] geometry) {
        final int[] result = new int[4];
        result[0] = 21600 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[3].getValue() / 1000.0f * 216.0f), 14);
        result[1] = 10800 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[1].getValue() / 1000.0f * 216.0f / heightFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        result[2] = TypeUtil.toInt(MathUtils.roundHalfEven(geometry[2].getValue() / 1000.0f * 216.0f / widthFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        result[3] = 10800 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[0].getValue() / 2000.0f * 216.0f / heightFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        return result;
    }

    /**
     * Same layout as setQuad with the factors swapped: g0 and g1 are scaled by width and g2 by
     * height.
     */
    private static void setQuadBeta(float widthFactor, float heightFactor, EmptyEntry[] geometry, final int[] values) {
        geometry[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(2000.0 * (10800 - values[3]) / 216.0 * widthFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (10800 - values[1]) / 216.0 * widthFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[2].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (21600 - values[2]) / 216.0 * heightFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[3].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * values[0] / 216.0), 14));
    }

    /**
     * Inverse of setQuadBeta, dividing g0 and g1 by the width factor and g2 by the height factor.
     */
    private static int[] computeQuadBeta(float widthFactor, float heightFactor, EmptyEntry[] geometry) {
        final int[] result = new int[4];
        result[0] = TypeUtil.toInt(MathUtils.roundHalfEven(geometry[3].getValue() / 1000.0f * 216.0f), 14);
        result[1] = 10800 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[1].getValue() / 1000.0f * 216.0f / widthFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        result[2] = 21600 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[2].getValue() / 1000.0f * 216.0f / heightFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        result[3] = 10800 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[0].getValue() / 2000.0f * 216.0f / widthFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        return result;
    }

    /**
     * Same layout as setQuadAlt with the factors swapped: g0 and g1 are width-scaled and g2
     * height-scaled.
     */
    private static void setQuadGamma(float widthFactor, float heightFactor, EmptyEntry[] geometry, final int[] values) {
        geometry[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(2000.0 * (10800 - values[3]) / 216.0 * widthFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (10800 - values[1]) / 216.0 * widthFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[2].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * values[2] / 216.0 * heightFactor / MathUtils.minFloat(heightFactor, widthFactor)), 14));
        geometry[3].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (21600 - values[0]) / 216.0), 14));
    }

    /**
     * Inverse of setQuadGamma; result[0] and result[2] are measured as in computeQuadAlt, the
     * other two as in computeQuadBeta.
     */
    private static int[] computeQuadGamma(float widthFactor, float heightFactor, EmptyEntry[] geometry) {
        final int[] result = new int[4];
        result[0] = 21600 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[3].getValue() / 1000.0f * 216.0f), 14);
        result[1] = 10800 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[1].getValue() / 1000.0f * 216.0f / widthFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        result[2] = TypeUtil.toInt(MathUtils.roundHalfEven(geometry[2].getValue() / 1000.0f * 216.0f / heightFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        result[3] = 10800 - TypeUtil.toInt(MathUtils.roundHalfEven(geometry[0].getValue() / 2000.0f * 216.0f / widthFactor * MathUtils.minFloat(widthFactor, heightFactor)), 14);
        return result;
    }

    /**
     * Writes one guide as the distance of calcValue[0] below 10800, unscaled; calcValue[0]=5400
     * gives 25000, and values above 10800 give negative guides.
     */
    private static void setSingle(float widthFactor, float heightFactor, EmptyEntry[] geometry, final int[] calcValue) {
        geometry[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(1000.0 * (10800 - calcValue[0]) / 216.0), 14));
    }
}
