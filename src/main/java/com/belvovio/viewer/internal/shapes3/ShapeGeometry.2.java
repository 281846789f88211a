/*
 * Converts between a shape's adjust values, held in AdjustValue2 objects, and arrays of integer
 * geometry numbers, with one write/read pair per layout. Each write method takes an int array and
 * sets values or angles on the AdjustValue2 entries it is given. Each matching read method builds
 * a new int array from those entries with the inverse formula. Lengths usually scale 216 geometry
 * units to 1000 adjust units, and angles are degrees times 65536. Many pairs also multiply or
 * divide by the shape's width or height over minFloat of the two sides, so both directions need
 * the same shape size to round-trip.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

// Private static helpers that convert shape adjust values to and from integer geometry units,
// covering angle, offset, pair and point-set layouts.
class ShapeGeometry {

    /**
     * Each geometry number is measured back from 21600, then scaled by 1000/216 and by width over
     * minFloat of the sides. Only as many entries as both arrays share are written; any extra
     * entries on either side are left alone. For a square shape, 10800 gives (21600 - 10800) *
     * 1000 / 216 = 50000.
     */
    private static void writeRowOffsets(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                        int[] geomValues) {
        final int EMU = 21600;
        final float REF45 = 216;
        int count = MathUtils.minInt(adjustValues.length, geomValues.length);
        for (int i = 0; i < count; i++) {
            adjustValues[i].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven((EMU - geomValues[i])
                    * 1000.0 / REF45 * shapeWidth / MathUtils.minFloat(shapeHeight, shapeWidth)), 14));
        }
    }

    /**
     * Inverts writeRowOffsets and reads at most 8 entries, whatever the array length. For a square
     * shape, 50000 gives 21600 - 50000 / 1000 * 216 = 10800, which round-trips. A zero width makes
     * the float division infinite or NaN before rounding.
     */
    private static int[] readRowOffsets(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float EMU = 21600;
        final float REF45 = 216;
        int count = MathUtils.minInt(adjustValues.length, 8);
        int[] geomValues = new int[count];
        for (int i = 0; i < count; i++) {
            geomValues[i] = TypeUtil.toInt(MathUtils.roundHalfEven(
                    EMU - adjustValues[i].getValue() / 1000f * REF45 / shapeWidth
                            * MathUtils.minFloat(shapeHeight, shapeWidth)), 14);
        }
        return geomValues;
    }

    /**
     * Geometry numbers hold degrees times 65536, so dividing gives degrees, and % 360 folds whole
     * turns away. For example, 5898240 gives 90 and 23592960 gives 0.
     */
    private static void writeHueSteps(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                      int[] geomValues) {
        final float ANGLE360 = 65536;
        int count = MathUtils.minInt(adjustValues.length, geomValues.length);
        for (int i = 0; i < count; i++) {
            adjustValues[i].setAngle(TypeUtil.toFloat(
                    MathUtils.roundHalfEven(geomValues[i] / ANGLE360 % 360), 14));
            // Java's % keeps the sign of the dividend, so -5898240 folds to -90, and adding 360
            // here brings it into 0..360 as 270.
            if (adjustValues[i].getAngle() < 0)
                adjustValues[i].setAngle(adjustValues[i].getAngle() + 360);
        }
    }

    /**
     * Multiplies back by 65536 without folding, so a stored 270 becomes 17694720, not the negative
     * number it may have come from. At most 8 entries are produced.
     */
    private static int[] readHueSteps(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float ANGLE360 = 65536;
        int count = MathUtils.minInt(adjustValues.length, 8);
        int[] geomValues = new int[count];
        for (int i = 0; i < count; i++) {
            geomValues[i] = TypeUtil.toInt(MathUtils.roundHalfEven(
                    adjustValues[i].getAngle() * ANGLE360), 14);
        }
        return geomValues;
    }

    /**
     * Fills the entries in reverse order, with adjust i taken from geometry count-1-i. The values
     * are raw integer degrees with no 65536 scaling. For input [10, 20, -30] the angles become
     * 330, 20, 10.
     */
    private static void writeReversedHues(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                          int[] geomValues) {
        int count = MathUtils.minInt(adjustValues.length, geomValues.length);
        for (int i = 0, j = count - 1; j >= 0; j--, i++) {
            adjustValues[i].setAngle(geomValues[j] % 360);
            if (adjustValues[i].getAngle() < 0)
                adjustValues[i].setAngle(adjustValues[i].getAngle() + 360);
        }
    }

    /**
     * Mirrors writeReversedHues: entry i comes from adjust count-1-i, and only the angle is
     * rounded, with no unit change.
     */
    private static int[] readReversedHues(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        int count = MathUtils.minInt(adjustValues.length, 8);
        int[] geomValues = new int[count];
        for (int i = 0, j = count - 1; j >= 0; j--, i++) {
            geomValues[i] = TypeUtil.toInt(MathUtils.roundHalfEven(adjustValues[j].getAngle()), 14);
        }
        return geomValues;
    }

    /**
     * 15510 is the zero point, and every 216 units away from it is 500 adjust units. So 15726
     * gives 500 and 15294 gives -500.
     */
    private static void writeLatitudeSteps(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                           int[] geomValues) {
        final float REF45 = 216;
        int count = MathUtils.minInt(adjustValues.length, geomValues.length);
        for (int i = 0; i < count; i++) {
            adjustValues[i].setValue(TypeUtil.toFloat(
                    MathUtils.roundHalfEven((geomValues[i] - 15510) * 500.0 / REF45), 14));
        }
    }

    /**
     * Inverse of writeLatitudeSteps: 500 gives 500 / 500 * 216 + 15510 = 15726.
     */
    private static int[] readLatitudeSteps(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float REF45 = 216;
        int count = MathUtils.minInt(adjustValues.length, 8);
        int[] geomValues = new int[count];
        for (int i = 0; i < count; i++) {
            geomValues[i] = TypeUtil.toInt(MathUtils.roundHalfEven(
                    adjustValues[i].getValue() / 500f * REF45 + 15510f), 14);
        }
        return geomValues;
    }

    /**
     * Needs at least two geometry numbers and three adjust entries. The first number is turned
     * from 1/65536 degrees into radians. Its sine is scaled by height and its cosine by width
     * before atan2, which stretches the angle to the shape's aspect. For example, 45 degrees on a
     * shape 2 wide and 1 high gives atan2(0.707, 1.414), about 26.57 degrees before rounding.
     */
    private static void writeTwoAngleSet(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                         int[] geomValues) {
        final float ANGLE360 = 65536;
        final double ELRATIO = 1000;
        final float REF45 = 216;

        double ang = geomValues[0] / ANGLE360 / 180f * Math.PI;
        adjustValues[0].setAngle(TypeUtil.toFloat(MathUtils.roundHalfEven(
                MathUtils.atan2(MathUtils.sin(ang) * shapeHeight, MathUtils.cos(ang) * shapeWidth)
                        / Math.PI * 180f), 14));
        if (adjustValues[0].getAngle() < 0)
            adjustValues[0].setAngle(adjustValues[0].getAngle() + 360);

        // The second angle mirrors the first as 180 minus it. It only goes negative when the first
        // is above 180: 200 gives -20, which becomes 340.
        adjustValues[1].setAngle(180f - adjustValues[0].getAngle());
        if (adjustValues[1].getAngle() < 0)
            adjustValues[1].setAngle(adjustValues[1].getAngle() + 360);

        // 216 geometry units give 1000 here, with no shape scaling.
        adjustValues[2].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(
                geomValues[1] * ELRATIO / REF45), 14));
    }

    /**
     * Undoes the aspect stretch through tan and atan, dividing by height and multiplying by width.
     * atan returns results between -90 and 90 degrees, so the first number lies within plus or
     * minus 5898240. Only adjust entries 0 and 2 are read.
     */
    private static int[] readTwoAngleSet(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float ANGLE360 = 65536;
        final float ELRATIO = 1000;
        final float REF45 = 216;

        int count = 2;
        int[] geomValues = new int[count];
        geomValues[0] = TypeUtil.toInt(MathUtils.roundHalfEven(MathUtils.atan(
                MathUtils.tan(adjustValues[0].getAngle() / 180f * Math.PI) / shapeHeight * shapeWidth) * ANGLE360 * 180f
                / Math.PI), 14);
        // 1000 gives 1000 / 1000 * 216 = 216.
        geomValues[1] = TypeUtil.toInt(MathUtils.roundHalfEven(adjustValues[2].getValue() / ELRATIO * REF45), 14);
        return geomValues;
    }

    /**
     * Stretches the first two geometry angles to the shape's aspect, each on its own, like
     * writeTwoAngleSet. The second number also feeds the value in adjust[2], at 1000/216.
     */
    private static void writeThreeAngleSet(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                           int[] geomValues) {
        final float ANGLE360 = 65536;
        final double ELRATIO = 1000;
        final float REF45 = 216;

        double ang = geomValues[0] / ANGLE360 / 180f * Math.PI;
        adjustValues[0].setAngle(TypeUtil.toFloat(MathUtils.roundHalfEven(
                MathUtils.atan2(MathUtils.sin(ang) * shapeHeight, MathUtils.cos(ang) * shapeWidth)
                        / Math.PI * 180f), 14));
        if (adjustValues[0].getAngle() < 0)
            adjustValues[0].setAngle(adjustValues[0].getAngle() + 360);

        ang = geomValues[1] / ANGLE360 / 180f * Math.PI;
        adjustValues[1].setAngle(TypeUtil.toFloat(MathUtils.roundHalfEven(
                MathUtils.atan2(MathUtils.sin(ang) * shapeHeight, MathUtils.cos(ang) * shapeWidth)
                        / Math.PI * 180f), 14));
        if (adjustValues[1].getAngle() < 0)
            adjustValues[1].setAngle(adjustValues[1].getAngle() + 360);

        adjustValues[2].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(
                geomValues[1] * ELRATIO / REF45), 14));
    }

    /**
     * Only adjust[0] goes back through the tan/atan step. The second number comes from adjust[2]
     * times 216/1000, the same ratio written as a literal.
     */
    private static int[] readThreeAngleSet(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float ANGLE360 = 65536;
        final float ELRATIO = 1000;

        int count = 2;
        int[] geomValues = new int[count];
        geomValues[0] = TypeUtil.toInt(MathUtils.roundHalfEven(MathUtils.atan(MathUtils.tan(
                adjustValues[0].getAngle() / 180f * Math.PI) / shapeHeight * shapeWidth) * ANGLE360 * 180f
                / Math.PI), 14);
        geomValues[1] = TypeUtil.toInt(MathUtils
                .roundHalfEven(adjustValues[2].getValue() * 216L / ELRATIO), 14);
        return geomValues;
    }

    /**
     * The first value is scaled by height over minFloat of the sides; the second only by 1000/216.
     * For a square shape, 2160 gives 10000.
     */
    private static void writeScaledPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                        int[] geomValues) {
        final float REF45 = 216;
        final double ELRATIO = 1000;

        adjustValues[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(geomValues[0]
                * ELRATIO / REF45 * shapeHeight / MathUtils.minFloat(shapeHeight, shapeWidth)), 14));
        adjustValues[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(geomValues[1] * ELRATIO / REF45), 14));
    }

    /**
     * Inverse of writeScaledPair, dividing by shapeHeight. A zero height yields an infinite or NaN
     * intermediate.
     */
    private static int[] readScaledPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float REF45 = 216;
        final float ELRATIO = 1000;

        int count = 2;
        int[] geomValues = new int[count];
        geomValues[0] = TypeUtil.toInt(MathUtils
                .roundHalfEven(adjustValues[0].getValue() / ELRATIO * REF45 / shapeHeight
                        * MathUtils.minFloat(shapeHeight, shapeWidth)), 14);
        geomValues[1] = TypeUtil.toInt(MathUtils.roundHalfEven(adjustValues[1].getValue() * 216L / ELRATIO), 14);
        return geomValues;
    }

    /**
     * The indices cross here. adjust[0] comes from geometry[1], measured from 10800 at 2000/216,
     * so 0 gives 100000 and 10800 gives 0. adjust[1] comes from geometry[0], measured back from
     * 21600 and scaled by width.
     */
    private static void writeOffsetPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                        int[] geomValues) {
        final float REF45 = 216;
        final double ELRATIO = 2000;
        final double ELRATIO2 = 1000;

        adjustValues[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(
                (10800 - geomValues[1]) * ELRATIO / REF45), 14));
        adjustValues[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven((21600 - geomValues[0])
                * ELRATIO2 / REF45 * shapeWidth / MathUtils.minFloat(shapeHeight, shapeWidth)), 14));
    }

    /**
     * Inverse of writeOffsetPair, with the indices crossed back. adjust[0] = 100000 gives 10800 -
     * 100000 / 2000 * 216 = 0.
     */
    private static int[] readOffsetPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float REF45 = 216;
        final float ELRATIO = 2000;
        final float ELRATIO2 = 1000;

        int count = 2;
        int[] geomValues = new int[count];
        geomValues[0] = TypeUtil.toInt(MathUtils.roundHalfEven(
                21600f - adjustValues[1].getValue() / ELRATIO2 * REF45 / shapeWidth
                        * MathUtils.minFloat(shapeHeight, shapeWidth)), 14);
        geomValues[1] = TypeUtil
                .toInt(MathUtils.roundHalfEven(10800f - adjustValues[0].getValue() / ELRATIO * REF45), 14);
        return geomValues;
    }

    /**
     * Same as writeOffsetPair, except adjust[1] uses geometry[0] directly instead of 21600 minus
     * it. For a square shape, 2160 gives 10000.
     */
    private static void writeMirroredPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                          int[] geomValues) {
        final float REF45 = 216;
        final double ELRATIO = 2000;
        final double ELRATIO2 = 1000;

        adjustValues[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(
                (10800 - geomValues[1]) * ELRATIO / REF45), 14));
        adjustValues[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(geomValues[0]
                * ELRATIO2 / REF45 * shapeWidth / MathUtils.minFloat(shapeHeight, shapeWidth)), 14));
    }

    /**
     * Inverse of writeMirroredPair: adjust[1] gives geometry[0] with no 21600 offset, scaled back
     * by width.
     */
    private static int[] readMirroredPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float REF45 = 216;
        final float ELRATIO = 2000;
        final float ELRATIO2 = 1000;

        int count = 2;
        int[] geomValues = new int[count];
        geomValues[0] = TypeUtil.toInt(MathUtils.roundHalfEven(adjustValues[1].getValue()
                / ELRATIO2 * REF45 / shapeWidth * MathUtils.minFloat(shapeHeight, shapeWidth)), 14);
        geomValues[1] = TypeUtil
                .toInt(MathUtils.roundHalfEven(10800f - adjustValues[0].getValue() / ELRATIO * REF45), 14);
        return geomValues;
    }

    /**
     * Same formulas as writeOffsetPair, but the second value is scaled by height rather than width
     * over minFloat of the sides.
     */
    private static void writeAltOffsetPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                           int[] geomValues) {
        final float REF45 = 216;
        final double ELRATIO = 2000;
        final double ELRATIO2 = 1000;

        adjustValues[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(
                (10800 - geomValues[1]) * ELRATIO / REF45), 14));
        adjustValues[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven((21600 - geomValues[0])
                * ELRATIO2 / REF45 * shapeHeight / MathUtils.minFloat(shapeHeight, shapeWidth)), 14));
    }

    /**
     * Inverse of writeAltOffsetPair, dividing by shapeHeight in the first number.
     */
    private static int[] readAltOffsetPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float REF45 = 216;
        final float ELRATIO = 2000;
        final float ELRATIO2 = 1000;

        int count = 2;
        int[] geomValues = new int[count];
        geomValues[0] = TypeUtil.toInt(MathUtils.roundHalfEven(
                21600f - adjustValues[1].getValue() / ELRATIO2 * REF45 / shapeHeight
                        * MathUtils.minFloat(shapeHeight, shapeWidth)), 14);
        geomValues[1] = TypeUtil
                .toInt(MathUtils.roundHalfEven(10800f - adjustValues[0].getValue() / ELRATIO * REF45), 14);
        return geomValues;
    }

    /**
     * Same as writeMirroredPair, but scaled by height instead of width.
     */
    private static void writeAltMirroredPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                             int[] geomValues) {
        final float REF45 = 216;
        final double ELRATIO = 2000;
        final double ELRATIO2 = 1000;

        adjustValues[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(
                (10800 - geomValues[1]) * ELRATIO / REF45), 14));
        adjustValues[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(geomValues[0]
                * ELRATIO2 / REF45 * shapeHeight / MathUtils.minFloat(shapeHeight, shapeWidth)), 14));
    }

    /**
     * Inverse of writeAltMirroredPair. Only the first number depends on the shape size.
     */
    private static int[] readAltMirroredPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float REF45 = 216;
        final float ELRATIO = 2000;
        final float ELRATIO2 = 1000;

        int count = 2;
        int[] geomValues = new int[count];
        geomValues[0] = TypeUtil.toInt(MathUtils.roundHalfEven(adjustValues[1].getValue()
                / ELRATIO2 * REF45 / shapeHeight * MathUtils.minFloat(shapeHeight, shapeWidth)), 14);
        geomValues[1] = TypeUtil
                .toInt(MathUtils.roundHalfEven(10800f - adjustValues[0].getValue() / ELRATIO * REF45), 14);
        return geomValues;
    }

    /**
     * Only geometry[0] is used, width-scaled as in writeRowOffsets but with no 21600 offset.
     * adjust[1] always gets the same constant, whatever the input, so two adjust entries are
     * needed.
     */
    private static void writeSinglePair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                        int[] geomValues) {
        final float REF45 = 216;
        final double ELRATIO = 1000;

        adjustValues[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(geomValues[0]
                * ELRATIO / REF45 * shapeWidth / MathUtils.minFloat(shapeHeight, shapeWidth)), 14));
        adjustValues[1].setValue(115470L);
    }

    /**
     * Returns one number, from adjust[0] only; the constant in adjust[1] is not read back.
     */
    private static int[] readSingle(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float REF45 = 216;
        final float ELRATIO = 1000;

        int count = 1;
        int[] geomValues = new int[count];
        geomValues[0] = TypeUtil.toInt(MathUtils.roundHalfEven(adjustValues[0].getValue()
                / ELRATIO * REF45 / shapeWidth * MathUtils.minFloat(shapeHeight, shapeWidth)), 14);
        return geomValues;
    }

    /**
     * Ignores the geometry numbers and the shape size, and sets both adjust entries to constants.
     */
    private static void writeFixedPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                       int[] geomValues) {
        adjustValues[0].setValue(105146L);
        adjustValues[1].setValue(110557L);
    }

    /**
     * Nothing is derived from the adjust entries here, so an empty array is returned.
     */
    private static int[] readEmpty(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        return new int[0];
    }

    /**
     * Unlike the offset pairs, the indices do not cross. adjust[0] comes from geometry[0] around
     * 10800. adjust[1] comes from geometry[1], scaled by height.
     */
    private static void writeAltPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                     int[] geomValues) {
        final float REF45 = 216;
        final double ELRATIO = 2000;
        final double ELRATIO2 = 1000;

        adjustValues[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(
                (10800 - geomValues[0]) * ELRATIO / REF45), 14));
        adjustValues[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(geomValues[1]
                * ELRATIO2 / REF45 * shapeHeight / MathUtils.minFloat(shapeHeight, shapeWidth)), 14));
    }

    /**
     * Inverse of writeAltPair, keeping the same index order.
     */
    private static int[] readAltPair(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final float REF45 = 216;
        final float ELRATIO = 2000;
        final float ELRATIO2 = 1000;

        int count = 2;
        int[] geomValues = new int[count];
        geomValues[0] = TypeUtil
                .toInt(MathUtils.roundHalfEven(10800f - adjustValues[0].getValue() / ELRATIO * REF45), 14);
        geomValues[1] = TypeUtil.toInt(MathUtils.roundHalfEven(adjustValues[1].getValue()
                / ELRATIO2 * REF45 / shapeHeight * MathUtils.minFloat(shapeHeight, shapeWidth)), 14);
        return geomValues;
    }

    /**
     * adjust[0] encodes 2*g1 - g0 - 21600. adjust[1] is the rounded 2*(g1 - g0) minus adjust[0],
     * so the two together carry the span. For a square shape with g0 = 0 and g1 = 10800, they come
     * out as 0 and 100000.
     */
    private static void writeTriplePoints(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues,
                                          int[] geomValues) {
        final double EMU = 21600;
        final float REF45 = 216;
        final double ELRATIO3 = 100000;
        final double ELRATIO2 = 1000;
        double minDim = MathUtils.minFloat(shapeWidth, shapeHeight);

        adjustValues[0].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(
                (2 * geomValues[1] - geomValues[0] - 21600) * ELRATIO2 / REF45 * shapeHeight / minDim), 14));
        adjustValues[1].setValue(TypeUtil.toFloat(MathUtils.roundHalfEven(
                2 * (geomValues[1] - geomValues[0]) * ELRATIO2 / REF45 * shapeHeight / minDim), 14) - adjustValues[0].getValue());

        // P is sqrt(E² - g2²) / E, so sqrt(1 - P²) equals |g2| / E. For a square shape, g2 = 10800
        // gives 0.5 * 100000 = 50000.
        double gd3 = geomValues[2];
        double P = MathUtils.sqrt(EMU * EMU - gd3 * gd3) / EMU;
        adjustValues[2].setValue(TypeUtil
                .toFloat(MathUtils.roundHalfEven(MathUtils.sqrt(1.0 - P * P) * ELRATIO3 * shapeWidth / minDim), 14));
    }

    /**
     * gd2 shifts adjust[0] back into geometry units around 21600. halfSpan is half the combined
     * first two values. Tracing adjust values 0 and 100000 on a square shape: gd2 = 21600,
     * halfSpan = 10800, g1 = 10800, g0 = 0, matching writeTriplePoints.
     */
    private static int[] readTriplePoints(float shapeWidth, float shapeHeight, AdjustValue2[] adjustValues) {
        final double EMU = 21600;
        final double REF45 = 216;
        final double ELRATIO3 = 100000;
        final double ELRATIO2 = 1000;
        double minDim = MathUtils.minFloat(shapeWidth, shapeHeight);

        double gd2 = adjustValues[0].getValue() * minDim / shapeHeight * REF45 / ELRATIO2 + EMU;
        double halfSpan = (adjustValues[0].getValue() + adjustValues[1].getValue()) * minDim / shapeHeight
                * REF45 / ELRATIO2 / 2.0;

        int count = 3;
        int[] geomValues = new int[count];
        geomValues[1] = TypeUtil.toInt(MathUtils.roundHalfEven(gd2 - halfSpan), 14);

        // g0 is taken from the already-rounded g1, so this step must follow the assignment of
        // geometryValues[1].
        geomValues[0] = TypeUtil.toInt(MathUtils.roundHalfEven(geomValues[1] - halfSpan), 14);

        // Works out to g2 = 21600 * |adjust[2]| / 100000 * minDim / width, which is never
        // negative. For a square shape, 50000 gives 10800.
        double P = MathUtils.sqrt(1.0
                - MathUtils.pow(adjustValues[2].getValue() * minDim / shapeWidth / ELRATIO3, 2.0));
        geomValues[2] = TypeUtil.toInt(
                MathUtils.roundHalfEven(MathUtils.sqrt(EMU * EMU - P * EMU * (P * EMU))), 14);
        return geomValues;
    }
}
