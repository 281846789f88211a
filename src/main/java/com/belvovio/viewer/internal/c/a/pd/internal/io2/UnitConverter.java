/*
 * Stateless static helpers that convert lengths between points, pixels at a given DPI (96 when
 * none is passed), the scaled units behind EMU_PER_POINT_SCALED and PIXEL_TO_EMU_DIVISOR,
 * thousandths, 65536-scaled fixed point and angle units. Most scalar methods are a single multiply
 * or divide by one of the constants. The int variants round the double result with
 * Utils.roundToInt, and the rectangle, point and size helpers apply a scalar conversion to each
 * coordinate. Several overloads share a name but use different factors, so the argument type
 * decides which formula runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.TypeHelper;

public class UnitConverter
{
    public static final double ANGLE_UNITS_PER_DEGREE = 60000.0;
    public static final double EMU_PER_POINT_SCALED = 12700D;
    public static final double MM_PER_INCH = 25.4;
    public static final double TWIPS_PER_POINT = 20.0;
    public static final double POINTS_PER_TWIP = 0.05;
    public static final int THOUSANDTHS_PER_UNIT = 1000;
    public static final double MAX_DIMENSION = 1584.0;
    public static final int MAX_DIMENSION_THOUSANDTHS = 1584000;
    public static final int FIFTY_PERCENT = TypeHelper.castToInt(50.0, 14);
    public static final float SCALE_72 = 0.71999997F;
    public static final double MAX_FIXED_POINT = 32767.99998474121;
    public static final double MIN_FIXED_POINT = -32768.99998474121;
    private static final int HALF_THOUSAND = 500;
    public static final float SCALE_072 = 0.072000004F;
    private static final int DPI_PRODUCT = TypeHelper.castToInt(72000.0, 14);
    private static final double POINTS_PER_MM = 2.834645669291339;
    public static final float POINTS_PER_MM_FLOAT = 0.28346458F;
    public static final float MM_SCALE_FLOAT = 0.028346457F;
    public static final float MICRO_SCALE_FLOAT = 0.0028346458F;
    private static final double POINTS_PER_INCH = 72.0;
    private static final double POINTS_PER_CM = 28.34645669291339;
    private static final double POINTS_PER_PICA = 12.0;
    /**
     * Equals 1440; pixelsToPoints(double, double) and pointsToTwipsRounded scale by it.
     */
    private static final double POINTS_PER_DAY_UNIT = 20 * POINTS_PER_INCH;
    private static final double TWIPS_PER_MM = 56.69291338582678;
    /**
     * Equals 240; hundredthsTo240ths and twoHundred40thsToPoints scale by it.
     */
    private static final double POINTS_PER_TWELFTH = 20.0 * POINTS_PER_PICA;
    private static final double EMU_PER_POINT = 914400.0;
    private static final double HUNDREDTHS_MM_PER_INCH = 36000.00000000001;
    private static final double PIXEL_TO_EMU_DIVISOR = 635.0;

    public UnitConverter()
    {
    }

    public static double pointsToPixels(double points)
    {
        return pointsToPixels(points, 96);
    }

    /**
     * Divides by POINTS_PER_INCH, then multiplies by dpi; e.g. 36 points at 300 dpi gives 150.0,
     * and the one-argument overload gives 96.0 for 72 points.
     */
    public static double pointsToPixels(double points, double dpi)
    {
        return (points / POINTS_PER_INCH) * dpi;
    }

    public static int pointsToPixelsRounded(double points)
    {
        return Utils.roundToInt(pointsToPixels(points));
    }

    public static int pointsToPixelsRounded(double points, double dpi)
    {
        return Utils.roundToInt(pointsToPixels(points, dpi));
    }

    /**
     * Unlike pointsToPixelsRounded, the result is floored at 1, so tiny, zero or negative lengths
     * still give one pixel; e.g. 0.2 points at 96 dpi is about 0.27, which rounds to 0 and returns
     * 1.
     */
    public static int roundPointsToPixels(double points, double dpi)
    {
        return MathHelper.max(TypeHelper.castToInt(Double.valueOf(MathHelper.round(pointsToPixels(points, dpi))), 14), 1);
    }

    /**
     * Both checks run before any conversion, so a non-positive scale or dpi throws
     * ArgumentOutOfRangeException2 naming that argument. Example: 72 by 36 points at scale 2 and
     * 96 dpi becomes 192 by 96 pixels.
     */
    public static Size2 scaleSizeToPixels(SizeF2 size, float scale, double dpi)
    {
        if (scale <= 0)
            throw new ArgumentOutOfRangeException2("scale");
        if (dpi <= 0)
            throw new ArgumentOutOfRangeException2("dpi");

        return new Size2(pointsToPixelsRounded(size.getWidth() * scale, dpi), pointsToPixelsRounded(
                size.getHeight() * scale, dpi));
    }

    public static double pointsToHundredthsMm(double points)
    {
        return points / 0.0028346457984298468;
    }

    /**
     * Rounds the same quotient that pointsToHundredthsMm returns.
     */
    public static int pointsToPixelsRounded3(double points)
    {
        return Utils.roundToInt(pointsToHundredthsMm(points));
    }

    /**
     * Returns a double at 96 dpi, whereas the two-argument int overload scales by
     * POINTS_PER_DAY_UNIT instead of POINTS_PER_INCH; e.g. 96.0 gives 72.0 here but 1440 from
     * pixelsToPoints(96.0, 96.0).
     */
    public static double pixelsToPoints(double pixels)
    {
        return pixelsToPoints2(pixels, 96.0);
    }

    public static Rectangle2 rectanglePixelsToPoints(Rectangle2 rect)
    {
        return Rectangle2.fromLeftTopRightBottom(
                (float) pixelsToPoints(rect.getLeft()), (float) pixelsToPoints(rect.getTop()),
                (float) pixelsToPoints(rect.getRight()), (float) pixelsToPoints(rect.getBottom()));
    }

    public static double pixelsToPoints2(double pixels, double dpi)
    {
        return (pixels / dpi) * POINTS_PER_INCH;
    }

    public static int pixelsToPoints(double pixels, double dpi)
    {
        return Utils.roundToInt((pixels / dpi) * POINTS_PER_DAY_UNIT);
    }

    /**
     * Rescales between two resolutions; e.g. 100 at 96 dpi becomes 150 at 144 dpi.
     */
    public static int scaleToPixels(double value, double fromDpi, double toDpi)
    {
        return Utils.roundToInt(value * toDpi / fromDpi);
    }

    /**
     * Scales by POINTS_PER_INCH, e.g. 2 becomes 144; twipsToPoints divides by the same factor, so
     * the two undo each other.
     */
    public static double pointsToTwips(double points)
    {
        return points * POINTS_PER_INCH;
    }

    public static double twipsToPoints(double twips)
    {
        return twips / POINTS_PER_INCH;
    }

    /**
     * cmToPoints and pointsToCm multiply and divide by POINTS_PER_MM, so they are inverses;
     * cmToTwips and twipsToCm do the same with POINTS_PER_CM.
     */
    public static double cmToPoints(double cm)
    {
        return cm * POINTS_PER_MM;
    }

    public static double pointsToCm(double points)
    {
        return points / POINTS_PER_MM;
    }

    public static int pointsToPixelsRounded2(double points)
    {
        return Utils.roundToInt(points * TWIPS_PER_MM);
    }

    /**
     * Goes through pixelsToCentimetres, so the result is the input times 96 divided by
     * MM_PER_INCH, rounded; e.g. 25.4 gives 96.
     */
    public static int emuToPixelsRounded(double emu)
    {
        return Utils.roundToInt(pixelsToCentimetres(emu));
    }

    public static double pixelsToCentimetres(double pixels)
    {
        return pixels * 96.0 / MM_PER_INCH;
    }

    /**
     * Converts pixels to points at 96 dpi, then to scaled units by EMU_PER_POINT_SCALED; e.g. 96
     * pixels is 72 points, then 914400. The int from pointsToEmu is widened to double.
     */
    public static double pixelsToEmuRounded(int pixels)
    {
        return pointsToEmu(pixelsToPoints((double) pixels));
    }

    public static double pixelsToCentimetres2(double pixels)
    {
        return pixels * 96.0;
    }

    /**
     * The int operand is promoted to double for the division, so no integer truncation happens;
     * e.g. 914400 gives 1.0.
     */
    public static double emuToInches(int emu)
    {
        return (double) (emu / EMU_PER_POINT);
    }

    public static double cmToTwips(double cm)
    {
        return cm * POINTS_PER_CM;
    }

    /**
     * Divides by EMU_PER_POINT_SCALED, then converts those points to pixels at 96 dpi; e.g. 12700
     * becomes 1 point and about 1.333.
     */
    public static float emuToFloatPoints(int emu)
    {
        return (float) pointsToPixels(emu / EMU_PER_POINT_SCALED);
    }

    public static double twipsToCm(double twips)
    {
        return twips / POINTS_PER_CM;
    }

    public static double twoTwentieths(int i)
    {
        return (double) i / HUNDREDTHS_MM_PER_INCH;
    }

    public static double pointsToPicas(double points)
    {
        return points * POINTS_PER_PICA;
    }

    /**
     * Multiplies by 240 and divides by 100 before rounding; e.g. 50 gives 120.
     */
    public static int hundredthsTo240ths(int value)
    {
        return Utils.roundToInt(value * POINTS_PER_TWELFTH / 100.0);
    }

    public static double picasToPoints(double picas)
    {
        return picas / POINTS_PER_PICA;
    }

    public static int pointsToHalfPixels(double points)
    {
        return Utils.roundToInt(points * 2.0);
    }

    public static double pixelsToHalfPoints(int pixels)
    {
        return pixels / 2.0;
    }

    public static int eighthPointsToPixels(double points)
    {
        return Utils.roundToInt(points * 8.0);
    }

    public static double eighthPointsToPoints(int i)
    {
        return i / 8.0;
    }

    /**
     * Overload choice matters here: an int argument takes this factor of 2.5 (4 gives 10), while a
     * double argument takes the factor of 20 below (4.0 gives 80).
     */
    public static int twentiethPointsToPixels(int i)
    {
        return Utils.roundToInt(i * 2.5);
    }

    public static int twentiethPointsToPixels(double points)
    {
        return Utils.roundToInt(points * 20.0);
    }

    public static double twentiethPointsToPoints(int i)
    {
        return i / 20.0;
    }

    public static double pointsToTwentieths(double points)
    {
        return points / 20.0;
    }

    public static double pixelsToEmu(int i)
    {
        return i / TWIPS_PER_MM;
    }

    public static double twoHundred40thsToPoints(int i)
    {
        return i / POINTS_PER_TWELFTH;
    }

    /**
     * Divides by 20, then rounds to pixels at 96 dpi; e.g. 1440 becomes 72 points, then 96.
     */
    public static int pixelsToTwips(int i)
    {
        return pointsToPixelsRounded(twentiethPointsToPoints(i));
    }

    public static int pointsToTwipsRounded(double points)
    {
        return Utils.roundToInt(points * POINTS_PER_DAY_UNIT);
    }

    /**
     * emuToPixels and pixelsToEmuScaled divide and multiply by PIXEL_TO_EMU_DIVISOR, so they undo
     * each other up to rounding; e.g. 1270 becomes 2, and 2 becomes 1270.
     */
    public static int emuToPixels(int i)
    {
        return Utils.roundToInt(i / PIXEL_TO_EMU_DIVISOR);
    }

    public static int pixelsToEmuScaled(int i)
    {
        return Utils.roundToInt(i * PIXEL_TO_EMU_DIVISOR);
    }

    public static int pointsToEmu(double points)
    {
        return Utils.roundToInt(points * EMU_PER_POINT_SCALED);
    }

    /**
     * The rectangle is rebuilt from its edges, so left, top, right and bottom are each rounded to
     * an int before being stored.
     */
    public static Rectangle2 rectanglePointsToEmu(Rectangle2 rect)
    {
        return Rectangle2.fromLeftTopRightBottom(
                pointsToEmu(rect.getLeft()),
                pointsToEmu(rect.getTop()),
                pointsToEmu(rect.getRight()),
                pointsToEmu(rect.getBottom())
        );
    }

    public static double emuToPoints(int emu)
    {
        return emu / EMU_PER_POINT_SCALED;
    }

    public static double emuToPoints(double emu)
    {
        return emu / EMU_PER_POINT_SCALED;
    }

    /**
     * Keeps the x, y, width, height form and converts width and height directly, with no rounding
     * step.
     */
    public static Rectangle2 rectangleEmuToPoints(Rectangle2 rect)
    {
        return new Rectangle2(
                (float) emuToPoints(rect.getLeft()),
                (float) emuToPoints(rect.getTop()),
                (float) emuToPoints(rect.getWidth()),
                (float) emuToPoints(rect.getHeight()));
    }

    public static double pointsToEmuRounded(int pixels, double dpi)
    {
        return pointsToEmu(pixelsToPoints2(pixels, dpi));
    }

    /**
     * Each edge is first turned into an int by TypeHelper.castToInt, treated as pixels at dpi,
     * converted to points and then to rounded scaled units; e.g. a left of 96 at 96 dpi becomes 72
     * points and then 914400.
     */
    public static Rectangle2 scaleRectangle(Rectangle2 rect, double dpi)
    {
        return Rectangle2.fromLeftTopRightBottom(
                (float) UnitConverter.pointsToEmuRounded(TypeHelper.castToInt(Float.valueOf(rect.getLeft()), 13), dpi),
                (float) UnitConverter.pointsToEmuRounded(TypeHelper.castToInt(Float.valueOf(rect.getTop()), 13), dpi),
                (float) UnitConverter.pointsToEmuRounded(TypeHelper.castToInt(Float.valueOf(rect.getRight()), 13), dpi),
                (float) UnitConverter.pointsToEmuRounded(TypeHelper.castToInt(Float.valueOf(rect.getBottom()), 13), dpi)
        );
    }

    /**
     * Same per-value chain as scaleRectangle, but fixed at 96 dpi and applied to x, y, width and
     * height rather than to edges.
     */
    public static Rectangle2 rectanglePixelsToFloat(Rectangle2 rect)
    {
        return new Rectangle2(
                (float) UnitConverter.pixelsToEmuRounded(TypeHelper.castToInt(Float.valueOf(rect.getLeft()), 13)),
                (float) UnitConverter.pixelsToEmuRounded(TypeHelper.castToInt(Float.valueOf(rect.getTop()), 13)),
                (float) UnitConverter.pixelsToEmuRounded(TypeHelper.castToInt(Float.valueOf(rect.getWidth()), 13)),
                (float) UnitConverter.pixelsToEmuRounded(TypeHelper.castToInt(Float.valueOf(rect.getHeight()), 13))
        );
    }

    /**
     * Each edge becomes an int and goes through emuToFloatPoints, so the result is in 96-dpi
     * pixels.
     */
    public static Rectangle2 rectangleEmuToFloat(Rectangle2 rect)
    {
        return Rectangle2.fromLeftTopRightBottom(
                emuToFloatPoints(TypeHelper.castToInt(Float.valueOf(rect.getLeft()), 13)),
                emuToFloatPoints(TypeHelper.castToInt(Float.valueOf(rect.getTop()), 13)),
                emuToFloatPoints(TypeHelper.castToInt(Float.valueOf(rect.getRight()), 13)),
                emuToFloatPoints(TypeHelper.castToInt(Float.valueOf(rect.getBottom()), 13)));
    }

    /**
     * Multiplies the two factors before dividing by DPI_PRODUCT and rounding; pixelsToTwipsFixed
     * passes 96.0 as the second factor.
     */
    public static int scaledPixels(double d, double d1)
    {
        return Utils.roundToInt(d1 * d / DPI_PRODUCT);
    }

    public static int pixelsToTwipsFixed(int i)
    {
        return scaledPixels(i, 96.0);
    }

    /**
     * pointsToThousandths and thousandthsToFloat scale by 1000 in opposite directions; e.g. 1.5
     * gives 1500, and 1500 gives 1.5f. The rectangle, point and size helpers below are built on
     * this pair.
     */
    public static int pointsToThousandths(double points)
    {
        return Utils.roundToInt(points * 1000.0);
    }

    public static float thousandthsToFloat(int i)
    {
        return ((float) i / 1000);
    }

    /**
     * Plain int multiplication, which wraps on overflow; unscaleByDpi divides by the same
     * FIFTY_PERCENT and truncates toward zero, so it undoes this exactly only for multiples.
     */
    public static int halfPointsToPixels(int i)
    {
        int result = i * FIFTY_PERCENT;
        return result;
    }

    public static int unscaleByDpi(int i)
    {
        int result = i / FIFTY_PERCENT;
        return result;
    }

    /**
     * Scales by HALF_THOUSAND; e.g. 1.5 gives 750, and halfThousandthsToFloat turns 750 back into
     * 1.5f.
     */
    public static int pointsToHalfThousandths(double points)
    {
        return Utils.roundToInt(points * HALF_THOUSAND);
    }

    public static float halfThousandthsToFloat(int i)
    {
        return ((float) i /  HALF_THOUSAND);
    }

    /**
     * Reads each int field as thousandths and divides by 1000; rectangleToRectangle goes the other
     * way with rounding, e.g. an x of 2.25 becomes 2250.
     */
    public static Rectangle2 rectangleToRectangleF(Rectangle3 rect)
    {
        return new Rectangle2(thousandthsToFloat(rect.getX()), thousandthsToFloat(rect.getY()),
                thousandthsToFloat(rect.getWidth()), thousandthsToFloat(rect.getHeight()));
    }

    public static PointF2 pointToPointF(IntPoint point)
    {
        return new PointF2(thousandthsToFloat(point.getX()),
                thousandthsToFloat(point.getY()));
    }

    public static SizeF2 sizeToSizeF(Size2 size)
    {
        return new SizeF2(thousandthsToFloat(size.getWidth()),
                thousandthsToFloat(size.getHeight()));
    }

    public static Rectangle3 rectangleToRectangle(Rectangle2 rect)
    {
        return new Rectangle3(pointsToThousandths(rect.getX()),
                pointsToThousandths(rect.getY()),
                pointsToThousandths(rect.getWidth()),
                pointsToThousandths(rect.getHeight()));
    }

    public static IntPoint pointFToPoint(PointF2 point)
    {
        return new IntPoint(
                pointsToThousandths(point.getX()),
                pointsToThousandths(point.getY()));
    }

    /**
     * Divides by 1000 and then by 12 in float arithmetic; e.g. 24000 gives 2.0f.
     */
    public static float pointsToFloat(int i)
    {
        return ((((float) i / 1000) / 12f));
    }

    /**
     * An empty color is returned as the same instance; any other is rebuilt from only its red,
     * green and blue components.
     */
    public static Color2 ensureScaled(Color2 color)
    {
        if (color.isEmpty())
            return color;

        return new Color2(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Treats the int as fixed point scaled by 65536; e.g. 98304 gives 1.5.
     */
    public static double fromFixedPoint(int value)
    {
        return value / 65536.0;
    }

    public static int clampToFixedPoint(double d)
    {
        // Out-of-range inputs are pulled to MAX_FIXED_POINT or MIN_FIXED_POINT before scaling by
        // 65536, and the upper bound scales to about 2147483647, the largest int; e.g. 1.5 gives
        // 98304.
        if (d > MAX_FIXED_POINT)
            d = MAX_FIXED_POINT;
        else if (d < MIN_FIXED_POINT)
            d = MIN_FIXED_POINT;

        return Utils.roundToInt(d * 65536);
    }

    public static double minutesToMilliseconds(double d)
    {
        // Divides by ANGLE_UNITS_PER_DEGREE before handing the value to
        // MinuteConverter.fromDegrees; millisecondsToMinutes applies MinuteConverter.toDegrees
        // first and then multiplies by the same constant.
        return MinuteConverter.fromDegrees(d / ANGLE_UNITS_PER_DEGREE);
    }

    public static double millisecondsToMinutes(double d)
    {
        return MinuteConverter.toDegrees(d) * ANGLE_UNITS_PER_DEGREE;
    }

    /**
     * Plain scaling by ANGLE_UNITS_PER_DEGREE with no MinuteConverter step; e.g. 1.5 gives 90000,
     * and msToMinutes divides that back to 1.5.
     */
    public static double minutesToMs(double d)
    {
        return ((double) d * ANGLE_UNITS_PER_DEGREE);
    }

    public static double msToMinutes(double d) {
        return d / ANGLE_UNITS_PER_DEGREE;
    }

}
