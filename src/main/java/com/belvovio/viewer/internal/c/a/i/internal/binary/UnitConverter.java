/*
 * Static conversions between points, pixels, twips (twentieths of a point), EMU, inches,
 * millimetres, picas, thousandths, 16.16 fixed point and angle units. Many methods convert to or
 * from points and assume 96 dpi unless a dpi argument is given. The Rounded variants finish with
 * ByteArrayUtil.roundToInt. Rectangle and size helpers apply the same scalar conversion to each
 * component separately.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.api.impl.internal.drawing.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Conversion between different units like twentieths, twips, pixels, inches, mm...
 */
public final class UnitConverter {
    /**
     * The largest 16.16 fixed-point value, 32767 + 65535/65536; multiplied by 65536 it is exactly
     * 2147483647, Integer.MAX_VALUE.
     */
    public static final double MAX_FIXED_POINT = Short.MAX_VALUE + (65535d / 65536d);
    public static final double MIN_FIXED_POINT = Short.MIN_VALUE - (65535d / 65536d);
    public final static double MM_PER_INCH = 25.4;
    public static final float POINTS_PER_HUNDREDTH_INCH = 0.71999997F;
    public static final float POINTS_PER_THOUSANDTH_INCH = 0.072000004F;
    public static final float CM_PER_POINT = 0.28346458F;
    public static final float DM_PER_POINT = 0.028346457F;

    public static final float TENTH_MM_PER_POINT = 0.0028346458F;

    public static final double DEFAULT_TOLERANCE = 0.05;

    /**
     * Used as EMU per point: pointsToEmuRounded multiplies by it and emuToPoints divides by it, so
     * 1 point is 12700 EMU and EMU_PER_INCH, 914400, is 72 points.
     */
    public static final double EMU_PER_MM_BASE = 12700.0d;
    private static final double EMU_PER_INCH = 914400.0d;

    private static final double ANGLE_UNITS_PER_TENTH_DEGREE = 36000.00000000001d;
    /**
     * 12700 EMU per point divided by 20 twips per point gives 635 EMU per twip.
     */
    private static final double EMU_PER_TWIP = 635d;

    public static final int THOUSAND = 1000;
    private static final int SCALE_72000 = 72000;
    public static final int FIFTY = 50;
    private static final int HALF_THOUSAND = 500;

    public static final double UNIT_1584 = 1584d;
    public static final int UNIT_1584000 = 1584000;

    public static final double ANGLE_UNITS_PER_DEGREE = 60000.0;
    private static final double POINTS_PER_INCH = 72.0;
    private static final double POINTS_TO_MM = 2.834645669291339; // 72 / 25.4
    private static final double POINTS_PER_CM = 28.34645669291339;
    private static final double POINTS_PER_PICA = 12.0;
    public static final double TWIPS_PER_POINT = 20d;  // TWIPS are 20x Point values
    private static final double TWIPS_PER_INCH = 1440d;

    private static final double TWIPS_PER_CM = 56.69291338582678d; //TWIPS_PER_CENTIMETER

    /**
     * percentToRenderUnits and renderUnitsToPoints both scale by this: 100 percent gives 240, 50
     * percent gives 120, and 240 units give 1.0.
     */
    private static final double PERCENT_SCALE = 240.0d;

    private UnitConverter(){

    }

    /**
     * Converts points to pixels
     *
     * @param points Value of points converted to pixels
     * @return Value in pixels
     */
    public static double pointsToPixels(double points) {
        // Fixed 96 dpi: 72 points give 96 pixels and 12 points give 16.
        return pointsToPixelsAtDpi(points, 96);
    }

    public static double pointsToPixelsAtDpi(double points, double dpi) {
        // Dividing first converts to inches: 36 points at 144 dpi is 0.5 inch, which gives 72
        // pixels.
        return points / POINTS_PER_INCH * dpi;
    }

    public static int pointsToPixelsRounded(double points) {
        // Example: 9 points is 12 pixels at 96 dpi, which is then rounded to an int.
        return ByteArrayUtil.roundToInt(pointsToPixels(points));
    }

    public static int pointsToPixelsRoundedAtDpi(double points, double dpi) {
        return ByteArrayUtil.roundToInt(pointsToPixelsAtDpi(points, dpi));
    }

    /**
     * Converts point units to pixels with minimum value of 1 pixel
     * @param points points to convert
     * @param dpi resolution used for converting point units to pixels
     * @return value in pixels with minimum of one pixel
     */
    public static int pointsToPixelsEven(double points, double dpi) {
        double ps = pointsToPixelsAtDpi(points, dpi);
        // Ceiling, then a floor of 1: 10 points at 96 dpi is 13.33 pixels, which gives 14, and 0
        // or negative points give 1.
        return MathHelper.Max((int) MathHelper.Ceiling(ps),0x01);
    }

    /**
     * Scales a size in points by the given factor and converts it to whole pixels at the given resolution.
     */
    public static DrawContext scaleSize(RenderState sizeToScale, float scale, double dpi) {
        // Both checks run before any conversion. Width and height are scaled and rounded
        // separately, so 72 by 36 points at scale 2 and 96 dpi gives 192 by 96.
        if (scale <= 0) throw new ArgumentOutOfRangeException("scale");
        if (dpi <= 0.0) throw new ArgumentOutOfRangeException("dpi");
        return new DrawContext(pointsToPixelsRoundedAtDpi(sizeToScale.getWidth() * scale, dpi),
                pointsToPixelsRoundedAtDpi(sizeToScale.getHeight() * scale, dpi));
    }

    public static double toHundredthMillimeters(double points) {
        return points / TENTH_MM_PER_POINT;
    }

    public static int toHundredthMillimetersRounded(double points) {
        return ByteArrayUtil.roundToInt(toHundredthMillimeters(points));
    }

    public static double pixelsToPoints(double pixels) {
        // Inverse of pointsToPixels at 96 dpi: 96 pixels give 72 points.
        return pixelsToPointsAtDpi(pixels, 96.0);
    }

    public static RectF rectanglePixelsToPoints(RectF rct) {
        // Each edge is converted on its own and narrowed to float before the rectangle is rebuilt
        // from left, top, right and bottom.
        return RectF.fromLTRB((float) pixelsToPoints(rct.getLeft()), (float) pixelsToPoints(rct.getTop()), (float) pixelsToPoints(rct.getRight()), (float) pixelsToPoints(rct.getBottom()));
    }

    public static double pixelsToPointsAtDpi(double pixels, double dpi) {
        return pixels / dpi * POINTS_PER_INCH;
    }

    public static int pixelsToTwipsRounded(double pixels, double dpi) {
        // 96 pixels at 96 dpi is one inch, so it gives 1440 twips.
        return ByteArrayUtil.roundToInt(pixels / dpi * TWIPS_PER_INCH);
    }

    public static int scaleByRatio(double value, double oldH, double newH) {
        // Multiplies before dividing; oldH must be non-zero. Example: scaleByRatio(10, 4, 6) gives
        // 15.
        return ByteArrayUtil.roundToInt(value * newH / oldH);
    }

    public static double inchesToPoints(double inches) {
        return inches * POINTS_PER_INCH;
    }

    public static double pointsToInches(double points) {
        return points / 72d;
    }

    public static double millimetersToPoints(double millimeters) {
        // Example: 25.4 millimetres give 72 points.
        return millimeters * POINTS_TO_MM;
    }

    public static int centimetersToTwipsRounded(double centimeters) {
        return ByteArrayUtil.roundToInt(centimeters * TWIPS_PER_CM);
    }

    public static int mmToPixelsRounded(double millimeters) {
        return ByteArrayUtil.roundToInt(mmToPixels(millimeters));
    }

    public static double mmToPixels(double millimeters) {
        // 25.4 millimetres is one inch, so it gives 96 pixels.
        return millimeters * 96.0 / MM_PER_INCH;
    }

    public static double inchesToPixels(double inches) {
        return inches * 96;
    }

    public static double cmToPoints(double centimeters) {
        // Example: 2.54 centimetres give 72 points.
        return centimeters * POINTS_PER_CM;
    }

    public static double picasToPoints(double picas) {
        // Example: 3 picas give 36 points.
        return picas * POINTS_PER_PICA;
    }

    public static int percentToRenderUnits(int percent) {
        return ByteArrayUtil.roundToInt(percent * PERCENT_SCALE / 100.0);
    }

    public static double pointsToPicas(double points) {
        return points / POINTS_PER_PICA;
    }

    public static int pointsToHalfPointsRounded(double points) {
        // Example: 10.5 points give 21 half points; halfPointsToPoints divides by 2 to reverse it.
        return ByteArrayUtil.roundToInt(points * 2.0d);
    }

    public static double halfPointsToPoints(int halfPoints) {
        return halfPoints / 2d;
    }

    public static int pointsToEighthPointsRounded(double points) {
        // Example: 1.25 points give 10 eighth points.
        return ByteArrayUtil.roundToInt(points * 8.0d);
    }

    public static double eighthPointsToPoints(int eighthPoints) {
        return eighthPoints / 8d;
    }

    public static int scalePointsByTwoAndHalf(int points) {
        // Example: 4 gives 10.
        return ByteArrayUtil.roundToInt(points * 2.5d);
    }

    public static int pointsToTwentiethsRounded(double points) {
        // Example: 12 points give 240 twentieths.
        return ByteArrayUtil.roundToInt(points * TWIPS_PER_POINT);
    }

    public static double twentiethsToPoints(int twentieths) {
        // Example: 15 twentieths give 0.75 points.
        return (double) twentieths / TWIPS_PER_POINT;
    }

    public static double pointsFromTwentieths(double twentieths) {
        return twentieths / TWIPS_PER_POINT;
    }

    public static double twipsToCentimeters(int twips) {
        return twips / TWIPS_PER_CM;
    }

    public static double renderUnitsToPoints(int measureUnits) {
        return measureUnits / PERCENT_SCALE;
    }

    public static int twentiethsToPixelsRounded(int twentieths) {
        // Goes through points at 96 dpi: 1440 twentieths is 72 points, which is 96 pixels.
        return pointsToPixelsRounded(twentiethsToPoints(twentieths));
    }

    public static int inchesToTwipsRounded(double inches) {
        return ByteArrayUtil.roundToInt(inches * TWIPS_PER_INCH);
    }

    public static int emuToTwipsRounded(int emuWidth) {
        // Dividing by the double constant keeps the fraction until rounding: 6350 EMU give 10
        // twips.
        return ByteArrayUtil.roundToInt(emuWidth / EMU_PER_TWIP);
    }

    public static int twipsToEmuRounded(int twips) {
        return ByteArrayUtil.roundToInt(twips * EMU_PER_TWIP);
    }

    public static int pointsToEmuRounded(double points) {
        // Example: 1.5 points give 19050 EMU.
        return ByteArrayUtil.roundToInt(points * EMU_PER_MM_BASE);
    }


    public static RectF rectanglePointsToEmu(RectF rct) {
        return RectF.fromLTRB((pointsToEmuRounded(rct.getLeft())),
                (pointsToEmuRounded(rct.getTop())),
                (pointsToEmuRounded(rct.getRight())),
                (pointsToEmuRounded(rct.getBottom())));
    }

    public static double emuToPoints(int emu) {
        // Example: 6350 EMU give 0.5 points; the double divisor avoids integer division.
        return emu / EMU_PER_MM_BASE;
    }


    public static double emuToPointsDouble(double emu) {
        return (emu / EMU_PER_MM_BASE);
    }

    public static RectF rectangleEmuToPoints(RectF rct) {
        // Converts left, top, width and height and passes them to the RectF constructor, unlike
        // the fromLTRB-based methods, which convert the right and bottom edges.
        return new RectF(
                (float) emuToPointsDouble(rct.getLeft()),
                (float) emuToPointsDouble(rct.getTop()),
                (float) emuToPointsDouble(rct.getWidth()),
                (float) emuToPointsDouble(rct.getHeight()));
    }

    public static double pixelsToEmuRounded(int pixels) {
        // Pixels go through points at 96 dpi and then to whole EMU: 96 pixels give 72 points and
        // then 914400. The double result always holds a whole number.
        return pointsToEmuRounded(pixelsToPoints(pixels));
    }

    public static double pixelsToEmuAtDpi(int pixels, double dpi) {
        return pointsToEmuRounded(pixelsToPointsAtDpi(pixels, dpi));
    }

    public static RectF rectangleToEmuAtDpi(RectF rct, double dpi) {
        // The (int) casts drop fractional pixels toward zero before conversion, so 10.7 is treated
        // as 10.
        return RectF.fromLTRB((float) pixelsToEmuAtDpi((int) rct.getLeft(), dpi),
                (float) pixelsToEmuAtDpi((int) rct.getTop(), dpi),
                (float) pixelsToEmuAtDpi((int) rct.getRight(), dpi),
                (float) pixelsToEmuAtDpi((int) rct.getBottom(), dpi));
    }

    public static RectF rectanglePixelsToEmu(RectF rct) {
        return new RectF(
                (float) pixelsToEmuRounded((int) rct.getLeft()),
                (float) pixelsToEmuRounded((int) rct.getTop()),
                (float) pixelsToEmuRounded((int) rct.getWidth()),
                (float) pixelsToEmuRounded((int) rct.getHeight()));
    }

    public static double emuToInches(int emu) {
        // Example: 457200 EMU give 0.5 inch.
        return emu / EMU_PER_INCH;
    }

    // Converts EMU to points, then to pixels at 96 dpi
    public static float emuToPointsFloat(int emu) {
        // Example: 12700 EMU is 1 point, which is about 1.333 pixels at 96 dpi.
        double emuPoints = emu / EMU_PER_MM_BASE;
        return (float) pointsToPixels(emuPoints);
    }

    public static RectF rectangleEmuToPointsFloat(RectF rct) {
        return RectF.fromLTRB(emuToPointsFloat((int) rct.getLeft()),
                emuToPointsFloat((int) rct.getTop()),
                emuToPointsFloat((int) rct.getRight()),
                emuToPointsFloat((int) rct.getBottom()));
    }

    public static double angleUnitsToTenthDegrees(int angleUnits) {
        return angleUnits / ANGLE_UNITS_PER_TENTH_DEGREE;
    }

    public static int pointsToRoundedThousandths(double points, double dpi) {
        // Computes dpi times points over 72000: 72000 points at 96 dpi give 96.
        return ByteArrayUtil.roundToInt(dpi * points / (72d * THOUSAND));
    }

    public static int pixelsToRoundedThousandths(int pixels) {
        // The pixel count is passed as points at 96 dpi: 750 gives 96 times 750 over 72000, which
        // is 1.
        return pointsToRoundedThousandths(pixels, 96.0d);
    }

    public static int toThousandths(double value) {
        // Example: 2.5 gives 2500; thousandthsToFloat divides by 1000 in float to reverse it.
        return ByteArrayUtil.roundToInt(value * THOUSAND);
    }

    public static float thousandthsToFloat(int value) {
        return ((float) value / THOUSAND);
    }

    public static int scaleByFifty(int value) {
        // Plain int multiplication, so results beyond the int range wrap around.
        return value * FIFTY;
    }
    public static int unscaleByFifty(int value) {
        // Integer division truncates toward zero: 149 gives 2 and -149 gives -2.
        return value / FIFTY;
    }
    public static int toHalfThousandths(double value) {
        // Example: 0.5 gives 250; halfThousandthsToFloat reverses it.
        return ByteArrayUtil.roundToInt(value * HALF_THOUSAND);
    }

    public static float halfThousandthsToFloat(int d) {
        return ((float) d / HALF_THOUSAND);
    }

    public static RectF toFloatRectangle(IntRect rct) {
        // Each component is divided by 1000: IntRect(1500, 0, 2000, 500) gives 1.5, 0, 2 and 0.5.
        return new RectF(
                thousandthsToFloat(rct.getX()),
                thousandthsToFloat(rct.getY()),
                thousandthsToFloat(rct.getWidth()),
                thousandthsToFloat(rct.getHeight()));
    }

    public static FloatPoint toFloatSize(IntPoint rct) {
        return new FloatPoint(
                thousandthsToFloat(rct.getX()),
                thousandthsToFloat(rct.getY()));
    }

    public static RenderState toFloatSizeD(DrawContext rct) {
        return new RenderState(
                thousandthsToFloat(rct.getWidth()),
                thousandthsToFloat(rct.getHeight()));
    }

    public static IntRect toIntRectangle(RectF rct) {
        // Each component is multiplied by 1000 and rounded, the inverse of toFloatRectangle.
        return new IntRect(
                toThousandths(rct.getX()),
                toThousandths(rct.getY()),
                toThousandths(rct.getWidth()),
                toThousandths(rct.getHeight()));
    }

    public static IntPoint toIntSize(FloatPoint rct) {
        return new IntPoint(
                toThousandths(rct.getX()),
                toThousandths(rct.getY()));
    }

    public static float thousandthsToPicas(int value) {
        // Example: 12000 divided by 1000 is 12, and then divided by 12 gives 1.
        return ((float) value / THOUSAND) / ((float) POINTS_PER_PICA);
    }

    /**
     * Returns an empty color unchanged, otherwise a new color built from its red, green and blue components.
     *
     * @param val The Color value to check.
     * @return The same value if it is empty, otherwise a copy without the alpha component.
     */
    public static Color2 ensureValid(Color2 val) {
        // A null val throws NullPointerException from the isEmpty call.
        return val.isEmpty() ?
                val :
                new Color2(val.getRed(), val.getGreen(), val.getBlue());
    }

    public static double fixedPointToDouble(int fixedPointValue) { // 16:16 signed fixed point
        // Example: 98304 (0x18000) gives 1.5 and -65536 gives -1.0.
        return fixedPointValue / (double) 0x1_0000;
    }

    public static int doubleToFixedPoint(double doubleValue) {
        // Inputs above MAX_FIXED_POINT are clamped before scaling: 40000.0 yields 2147483647,
        // while 1.5 yields 98304.
        if (doubleValue > MAX_FIXED_POINT) {
            doubleValue = MAX_FIXED_POINT;
        } else if (doubleValue < MIN_FIXED_POINT) {
            doubleValue = MIN_FIXED_POINT;
        }
        return ByteArrayUtil.roundToInt(doubleValue * 0x1_0000);
    }

    /**
     * @param angleUnits angle in units of 1/60000 degree
     * @return angle in degree units
     */
    public static double angleUnitsToDegrees(double angleUnits) {
        // Divides by 60000 and then normalizes through LabelSize.normalizeAngle; 5400000 units is
        // 90 degrees before normalizing. angleUnitsToDegreesRaw skips the normalization.
        return LabelSize.normalizeAngle(angleUnits / ANGLE_UNITS_PER_DEGREE);
    }

    public static double degreesToAngleUnits(double degrees) {
        // Applies LabelSize.prepareAngle before scaling; degreesToAngleUnitsRaw skips it and turns
        // 45 degrees into 2700000.
        return LabelSize.prepareAngle(degrees) * ANGLE_UNITS_PER_DEGREE;
    }

    public static double degreesToAngleUnitsRaw(double degrees) {
        return degrees * ANGLE_UNITS_PER_DEGREE;
    }

    /**
     * @param angleUnits angle in units of 1/60000 degree
     * @return angle in degree units
     */
    public static double angleUnitsToDegreesRaw(double angleUnits) {
        return angleUnits / ANGLE_UNITS_PER_DEGREE;
    }
}
