/*
 * Converts lengths between points, pixels, inches, millimetres, centimetres, picas, twips, EMUs
 * and scaled integer forms, and also covers angle units, 16.16 fixed-point values and one colour
 * helper. Most factors come from 72 points per inch, so many conversions pass through points:
 * twipsToPixelsRounded goes twips → points → pixels at 96 per inch. Results that must be integers
 * go through TextUtils.roundToInt. All fields are final constants and every method is static, so
 * no state is shared between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class AngleMath {
    /**
     * MAX_FIXED × 65536 gives 2147483647, the largest int, so it is the top clamp for
     * doubleToFixed.
     */
    public static final double MAX_FIXED = 32767.99998474121;
    public static final double MIN_FIXED = -32768.99998474121;
    public static final double MM_PER_INCH = 25.4;
    private static final double POINTS_PER_INCH = 72.0;
    public static final float SCALE_0_72 = 0.71999997F;
    public static final float SCALE_0_072 = 0.072000004F;
    /**
     * Equals 72 / 25.4, the points in one millimetre.
     */
    private static final double POINTS_PER_MM = 2.834645669291339;
    public static final float SCALE_0_28346458 = 0.28346458f;
    public static final float SCALE_0_028346457 = 0.028346457f;
    public static final float SCALE_0_0028346458 = 0.0028346458f;
    private static final double POINTS_PER_CM = 28.34645669291339;
    private static final double POINTS_PER_PICA = 12.0;
    public static final double TWIPS_PER_POINT = 20.0;
    private static final double TWIPS_PER_INCH = 1440.0;
    /**
     * Equals 1440 / 25.4, the twips in one millimetre.
     */
    private static final double TWIPS_PER_MM = 56.69291338582678;
    /**
     * With percentToScaled this maps 100 percent to 240, so 50 percent becomes 120.
     */
    private static final double PERCENT_SCALE = 240.0;
    public static final double SMALL_EPSILON = 0.05;
    public static final double EMU_PER_POINT = 12700.0;
    private static final double EMU_PER_INCH = 914400.0;
    private static final double ANGLE_UNITS_36000 = 36000.00000000001;
    /**
     * Works out to 914400 / 1440 = 635 EMU per twip.
     */
    private static final double EMU_PER_TWIP = EMU_PER_INCH / TWIPS_PER_INCH;
    public static final int MILLI_SCALE = 1000;
    /**
     * Works out to 72 × 1000 = 72000; pointsScaledRounded divides by it.
     */
    private static final int POINTS_PER_INCH_X1000 = (int) (POINTS_PER_INCH * MILLI_SCALE);
    public static final int PCT_UNIT = 50;
    /**
     * Works out to 10 × 50 = 500.
     */
    private static final int SCALE_500 = 10 * PCT_UNIT;
    public static final double VALUE_1584 = 1584d;
    public static final int VALUE_1584000 = 1584000;

    private AngleMath() {
    }

    public static double pointsToPixels(double points) {
        // 96 pixels per inch is the default resolution used by every one-argument pixel method
        // here.
        return pointsToPixels(points, 96.0);
    }

    public static double pointsToPixels(double points, double pixelsPerInch) {
        // Example: 72 points at 96 per inch → 72 / 72 × 96 = 96 pixels.
        return points / POINTS_PER_INCH * pixelsPerInch;
    }

    public static int pointsToPixelsRounded(double points) {
        return TextUtils.roundToInt(pointsToPixels(points));
    }

    public static int pointsToPixelsRounded(double points, double pixelsPerInch) {
        return TextUtils.roundToInt(pointsToPixels(points, pixelsPerInch));
    }

    public static int pointsToPixelsAligned(double points, double pixelsPerInch) {
        // Rounds up and never returns less than 1: at 96 per inch, 0.1 pt → 0.133 → 1 pixel, and 0
        // or negative input also gives 1.
        return MathHelper.max((int) MathHelper.ceiling(pointsToPixels(points, pixelsPerInch)), 1);
    }

    /**
     * Both factors must be positive, otherwise ArgumentOutOfRangeException2 is thrown; each side
     * is scaled in points, then converted and rounded on its own.
     */
    public static Size2 scaleSizeToPixels(SizeF2 size, float scale, double pixelsPerInch) {
        if (scale <= 0.0f) {
            throw new ArgumentOutOfRangeException2("scale");
        } else if (pixelsPerInch <= 0) {
            throw new ArgumentOutOfRangeException2("dpi");
        } else {
            return new Size2(
                    pointsToPixelsRounded(size.getWidth() * scale, pixelsPerInch),
                    pointsToPixelsRounded(size.getHeight() * scale, pixelsPerInch)
            );
        }
    }

    public static double pointsToThousandthsMm(double points) {
        // The divisor is 72 / 25.4 / 1000, the points in one thousandth of a millimetre, so 2.8346
        // pt → about 1000.
        return points / 0.0028346457984298468;
    }

    public static int pointsToThousandthsMmRounded(double points) {
        return TextUtils.roundToInt(pointsToThousandthsMm(points));
    }

    public static double thousandthsMmToPoints(double thousandthsMm) {
        return thousandthsMm * 0.0028346457984298468;
    }

    public static double pixelsToPoints(double pixels) {
        return pixelsToPoints(pixels, 96.0);
    }

    public static Rectangle2 rectanglePixelsToPoints(Rectangle2 rect) {
        return Rectangle2.fromLTRB((float) pixelsToPoints(rect.getLeft()), (float) pixelsToPoints(rect.getTop()), (float) pixelsToPoints(rect.getRight()), (float) pixelsToPoints(rect.getBottom()));
    }

    public static double pixelsToPoints(double pixels, double pixelsPerInch) {
        return pixels / pixelsPerInch * POINTS_PER_INCH;
    }

    public static int pixelsToTwips(double pixels, double pixelsPerInch) {
        // Example: 96 pixels at 96 per inch → 1 inch → 1440 twips.
        return TextUtils.roundToInt(pixels / pixelsPerInch * TWIPS_PER_INCH);
    }

    public static int proportionalRounded(double numerator, double denominator, double value) {
        // Multiplies before dividing: (2, 3, 10) → 20 / 3 = 6.67 → 7.
        return TextUtils.roundToInt(numerator * value / denominator);
    }

    public static double inchesToPoints(double inches) {
        return inches * POINTS_PER_INCH;
    }

    public static double pointsToInches(double points) {
        return points / POINTS_PER_INCH;
    }

    public static double mmToPoints(double mm) {
        return mm * POINTS_PER_MM;
    }

    public static double pointsToMm(double points) {
        return points / POINTS_PER_MM;
    }

    public static int mmToTwipsRounded(double mm) {
        return TextUtils.roundToInt(mm * TWIPS_PER_MM);
    }

    public static int mmToPixelsRounded(double mm) {
        return TextUtils.roundToInt(mmToPixels(mm));
    }

    public static double mmToPixels(double mm) {
        // Example: 25.4 mm → 96 pixels.
        return (mm * 96) / MM_PER_INCH;
    }

    public static double inchesToPixels(double inches) {
        return inches * 96.0;
    }

    public static double cmToPoints(double cm) {
        return cm * POINTS_PER_CM;
    }

    public static double pointsToCm(double points) {
        return points / POINTS_PER_CM;
    }

    public static double picasToPoints(double picas) {
        return picas * POINTS_PER_PICA;
    }

    public static int percentToScaled(int percent) {
        return TextUtils.roundToInt(percent * PERCENT_SCALE / 100);
    }

    public static double pointsToPicas(double points) {
        return points / POINTS_PER_PICA;
    }

    public static int toHalfPointsRounded(double points) {
        return TextUtils.roundToInt(points * 2.0);
    }

    public static double halfPointsToPoints(int halfPoints) {
        return halfPoints / 2.0;
    }

    public static int toEighthPointsRounded(double points) {
        return TextUtils.roundToInt(points * 8.0);
    }

    public static double eighthPointsToPoints(int eighthPoints) {
        return eighthPoints / 8.0;
    }

    /**
     * Example: 4 → 10.
     */
    public static int multiplyBy2_5Rounded(int value) {
        return TextUtils.roundToInt(value * 2.5);
    }

    public static int pointsToTwipsRounded(double points) {
        return TextUtils.roundToInt(points * TWIPS_PER_POINT);
    }

    public static double twipsToPoints(int twips) {
        return twips / TWIPS_PER_POINT;
    }

    public static double twipsToPointsExact(double twips) {
        return twips / TWIPS_PER_POINT;
    }

    public static double twipsToMm(int twips) {
        return twips / TWIPS_PER_MM;
    }

    public static double scaledToPercent(int value) {
        return value / PERCENT_SCALE;
    }

    public static int twipsToPixelsRounded(int twips) {
        // The two-step path rounds once at the end: 30 twips → 1.5 pt → 2 pixels.
        return pointsToPixelsRounded(twipsToPoints(twips));
    }

    public static int inchesToTwipsRounded(double inches) {
        return TextUtils.roundToInt(inches * TWIPS_PER_INCH);
    }

    public static int emuToTwipsRounded(int emu) {
        // Example: 12700 EMU / 635 → 20 twips, which is one point.
        return TextUtils.roundToInt(emu / EMU_PER_TWIP);
    }

    public static int twipsToEmuRounded(int twips) {
        return TextUtils.roundToInt(twips * EMU_PER_TWIP);
    }

    public static int pointsToEmuRounded(double points) {
        return TextUtils.roundToInt(points * EMU_PER_POINT);
    }

    public static Rectangle2 rectanglePointsToEmu(Rectangle2 rect) {
        // Each edge is rounded to a whole EMU, but it is then stored back as a float in
        // Rectangle2.
        return Rectangle2.fromLTRB(pointsToEmuRounded(rect.getLeft()), pointsToEmuRounded(rect.getTop()), pointsToEmuRounded(rect.getRight()),
                pointsToEmuRounded(rect.getBottom()));
    }

    public static double emuToPoints(int emu) {
        return emu / EMU_PER_POINT;
    }

    public static double emuToPointsExact(double emu) {
        return emu / EMU_PER_POINT;
    }

    public static Rectangle2 rectangleEmuToPoints(Rectangle2 rect) {
        // Unlike the other rectangle helpers this builds from x, y, width and height, not from the
        // four edges.
        return new Rectangle2((float) emuToPointsExact(rect.getLeft()), (float) emuToPointsExact(rect.getTop()),
                (float) emuToPointsExact(rect.getWidth()), (float) emuToPointsExact(rect.getHeight()));
    }

    public static double pixelsToEmu(int pixels) {
        // The result is already rounded to whole EMU, even though it is returned as a double.
        return pointsToEmuRounded(pixelsToPoints(pixels));
    }

    public static double pixelsToEmu(int pixels, double pixelsPerInch) {
        return pointsToEmuRounded(pixelsToPoints(pixels, pixelsPerInch));
    }

    public static Rectangle2 rectanglePixelsToEmu(Rectangle2 rect, double pixelsPerInch) {
        // Each edge is truncated to a whole pixel by the int cast before conversion, so 10.9 px
        // counts as 10 px.
        return Rectangle2.fromLTRB((float) pixelsToEmu((int) rect.getLeft(), pixelsPerInch), (float) pixelsToEmu((int) rect.getTop(), pixelsPerInch),
                (float) pixelsToEmu((int) rect.getRight(), pixelsPerInch), (float) pixelsToEmu((int) rect.getBottom(), pixelsPerInch));
    }

    public static Rectangle2 rectanglePixelsToEmu(Rectangle2 rect) {
        // Uses left, top, width and height with the position-size constructor, and the int casts
        // drop fractional pixels.
        return new Rectangle2((float) pixelsToEmu((int) rect.getLeft()), (float) pixelsToEmu((int) rect.getTop()),
                (float) pixelsToEmu((int) rect.getWidth()), (float) pixelsToEmu((int) rect.getHeight()));
    }

    public static double emuToInches(int emu) {
        return emu / EMU_PER_INCH;
    }

    public static float emuToPixelsFloat(int emu) {
        // Example: 12700 EMU → 1 pt → 1.333 pixels at 96 per inch.
        return (float) pointsToPixels(emu / EMU_PER_POINT);
    }

    public static Rectangle2 rectangleEmuToPixels(Rectangle2 rect) {
        // Edges are truncated to whole EMU before conversion.
        return Rectangle2.fromLTRB(emuToPixelsFloat((int) rect.getLeft()), emuToPixelsFloat((int) rect.getTop()),
                emuToPixelsFloat((int) rect.getRight()), emuToPixelsFloat((int) rect.getBottom()));
    }

    public static double angle36000ToDegrees(int angle36000) {
        return angle36000 / ANGLE_UNITS_36000;
    }

    public static int pointsScaledRounded(double points, double pixelsPerInch) {
        // Divides by 72000 rather than 72, so the result is a thousandth of the plain pixel count:
        // 72000 at 96 per inch → 96.
        return TextUtils.roundToInt((pixelsPerInch * points) / POINTS_PER_INCH_X1000);
    }

    public static int scaleByPointsRounded(int value) {
        return pointsScaledRounded(value, 96.0);
    }

    public static int thousandthsRounded(double value) {
        return TextUtils.roundToInt(value * MILLI_SCALE);
    }

    public static float thousandthsToFloat(int thousandths) {
        return thousandths / (float) MILLI_SCALE;
    }

    public static int toPctUnits(int value) {
        return value * PCT_UNIT;
    }

    public static int fromPctUnits(int value) {
        // Integer division truncates toward zero: 75 → 1 and −75 → −1.
        return value / PCT_UNIT;
    }

    public static int scaledBy500Rounded(double value) {
        return TextUtils.roundToInt(value * SCALE_500);
    }

    public static float fromScaledBy500(int value) {
        return value / (float) SCALE_500;
    }

    public static Rectangle2 thousandthsRectangleToFloat(Rectangle3 rect) {
        return new Rectangle2(thousandthsToFloat(rect.getX()), thousandthsToFloat(rect.getY()),
                thousandthsToFloat(rect.getWidth()), thousandthsToFloat(rect.getHeight()));
    }

    public static PointF2 intPointToPointF(IntPoint point) {
        return new PointF2(thousandthsToFloat(point.getX()), thousandthsToFloat(point.getY()));
    }

    public static SizeF2 sizeThousandthsToSizeF(Size2 size) {
        return new SizeF2(thousandthsToFloat(size.getWidth()), thousandthsToFloat(size.getHeight()));
    }

    public static Rectangle3 rectangleToThousandths(Rectangle2 rect) {
        return new Rectangle3(thousandthsRounded(rect.getX()), thousandthsRounded(rect.getY()),
                thousandthsRounded(rect.getWidth()), thousandthsRounded(rect.getHeight()));
    }

    public static IntPoint pointFToIntPoint(PointF2 point) {
        return new IntPoint(thousandthsRounded(point.getX()), thousandthsRounded(point.getY()));
    }

    public static float thousandthsOfPicaToFloat(int value) {
        // Example: 12000 → 12 points → 1 pica.
        return (value / (float) MILLI_SCALE) / (float) POINTS_PER_PICA;
    }

    public static DrColor withoutAlpha(DrColor color) {
        // An empty colour is returned as it is; any other is rebuilt from R, G and B alone, so its
        // alpha is not carried over.
        return color.isEmpty() ? color : new DrColor(color.getR(), color.getG(), color.getB());
    }

    public static double fixedToDouble(int fixed) {
        // Reads the int as 16.16 fixed point: 65536 → 1.0, 98304 → 1.5.
        return fixed / 65536.0;
    }

    public static int doubleToFixed(double point) {
        // Clamps to the class limits before scaling, so very large inputs saturate rather than
        // wrap: 40000.0 → MAX_FIXED → 2147483647.
        if (point > 32767.99998474121) {
            point = 32767.99998474121;
        } else if (point < -32768.99998474121) {
            point = -32768.99998474121;
        }

        return TextUtils.roundToInt(point * 65536.0);
    }

    public static double angleUnitsToDegreesNormalized(double units) {
        // 60000 units per degree: 5400000 → 90 degrees, then AngleUtil.normalizeDegrees is
        // applied.
        return AngleUtil.normalizeDegrees(units / 60000.0);
    }

    public static double degreesToAngleUnitsNormalized(double degrees) {
        // The degrees are wrapped by AngleUtil.wrapDegrees before scaling, unlike
        // degreesToAngleUnits.
        return AngleUtil.wrapDegrees(degrees) * 60000.0;
    }

    public static double degreesToAngleUnits(double degrees) {
        return degrees * 60000.0;
    }

    public static double angleUnitsToDegrees(double units) {
        return units / 60000.0;
    }

    /**
     * Same value as the 60000.0 literal in the four methods above; they don't read this field, so
     * changing it alone leaves them unchanged.
     */
    public static final double ANGLE_UNITS_PER_DEGREE = 60000.0;
}
