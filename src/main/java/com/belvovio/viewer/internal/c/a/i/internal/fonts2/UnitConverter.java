/*
 * Static conversions between points, inches, millimetres, centimetres, picas, twips, EMUs,
 * twentieths, thousandths, 16.16 fixed-point values and dpi-dependent pixels. Each one multiplies
 * or divides by one of the constants declared here. Integer results pass through ArcTo.toInt. The
 * rectangle, point and size helpers convert each component separately and build a new object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonts2;

import com.belvovio.viewer.internal.core.shared.graphics.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.shared.graphics.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class UnitConverter
{
    /**
     * The maximal value for a fixed point number.
     */
    public static final double MAX_FIXED_VALUE = 32767.99998474121d;
    /**
     * The mimimal value for a fixed point number.
     */
    public static final double MIN_FIXED_VALUE = -32768.99998474121d;
    public static final double MM_PER_INCH = 25.4d;
    private static final double POINTS_PER_INCH = 72.0d;
    public static final float POINTS_PER_INCH_SCALED = 0.71999997f;
    public static final float POINTS_PER_INCH_SCALED_TEN = 0.072000004f;
    /**
     * Equals 72 / 25.4, and POINTS_PER_CM is ten times this.
     */
    private static final double POINTS_PER_MM = 2.834645669291339d;
    public static final float MM_PER_POINT_SCALED = 0.28346458f;
    public static final float MM_PER_POINT_TENTH = 0.028346457f;
    public static final float CM_PER_POINT = 0.0028346458f;
    private static final double POINTS_PER_CM = 28.34645669291339d;
    private static final double POINTS_PER_PICA = 12;
    public static final double TWENTIETHS_PER_POINT = 20;
    private static final double TWIPS_PER_INCH = 1440;
    private static final double POINTS_PER_CM_LARGE = 56.69291338582678d;
    private static final double PERCENT_SCALE = 240;
    public static final double TWENTIETH_SCALE = 1 / 20.0;
    public static final double EMU_PER_POINT = 12700;
    private static final double EMU_PER_INCH = 914400;
    private static final double ANGLE_UNITS_PER_DEGREE = 36000.00000000001d;
    /**
     * 12700 / 20 = 635, the factor in emuToPixels and pixelsToEmu.
     */
    private static final double EMU_PER_TWENTIETH = EMU_PER_POINT / 20;
    public static final int THOUSANDTHS = 1000;
    private static final int FIXED_POINTS_PER_INCH = TypeHelper.castToInt(72000.0);
    public static final int FIXED_DPI_SCALE = TypeHelper.castToInt(50.0);
    private static final int HALF_THOUSAND = THOUSANDTHS / 2;
    public static final double SCALE_1584 = 1584.0;
    public static final int SCALE_1584000 = 1584000;
    /**
     * Computed in int as 60000, then widened to double.
     */
    public static final double MILLIS_PER_MINUTE = 60 * 1000;

    public static double pointsToPixels(double points, double dpi)
    {
        // Divides by 72 to get inches, then multiplies by dpi, so 12 points at 96 dpi gives 16.0.
        return (points / POINTS_PER_INCH * dpi);
    }

    public static int pointsToPixelsInt(double points, double dpi)
    {
        return ArcTo.toInt(pointsToPixels(points, dpi));
    }

    public static int pointsToPixelsCeil(double points, double dpi)
    {
        // Rounds up and never returns less than 1: 0.5 points at 96 dpi (about 0.67) and even 0
        // points both give 1.
        return MathHelper.Max(TypeHelper.castToInt(MathHelper.Ceiling(pointsToPixels(points, dpi))), 1);
    }

    /**
     * Returns size of specified PointF in pixels with dpi scaling.
     *
     * @param size  In points.
     * @param scale Scale parameter.
     * @param dpi   The dpi.
     * @return PixelSize correspoding to specified point size.
     */
    public static DrawContext scaleSizeToPixels(RenderState size, float scale, double dpi)
    {
        // A non-positive scale or dpi is rejected, while NaN passes because NaN <= 0 is false. A
        // 72 by 36 size at scale 2 and 96 dpi becomes 192.0 by 96.0 before ArcTo.toInt.
        if (scale <= 0)
        {
            throw new ArgumentOutOfRangeException("scale");
        }
        if (dpi <= 0)
        {
            throw new ArgumentOutOfRangeException("dpi");
        }
        return new DrawContext(pointsToPixelsInt(size.getWidth() * scale, dpi), pointsToPixelsInt(size.getHeight() * scale, dpi));
    }

    public static double scaledToPixels(double scaledPoints)
    {
        return (scaledPoints / 0.0028346457984298468);
    }

    public static int scaledToPixelsInt(double scaledPoints)
    {
        return ArcTo.toInt(scaledToPixels(scaledPoints));
    }

    public static double pixelsToPoints(double value, double dpi)
    {
        // Inverse of pointsToPixels: 96 pixels at 96 dpi gives 72 points, and pixelsToTwips gives
        // 1440.
        return value / dpi * POINTS_PER_INCH;
    }

    public static int pixelsToTwips(double value, double dpi)
    {
        return ArcTo.toInt(value / dpi * TWIPS_PER_INCH);
    }

    public static int proportionToPixels(double pos, double value, double size)
    {
        // Maps pos on a range of value onto a range of size, so pos 5 of 10 over 200 gives 100.0
        // before ArcTo.toInt.
        return ArcTo.toInt(pos * size / value);
    }

    public static double pointsToInches(double points)
    {
        return points / POINTS_PER_INCH;
    }

    public static double inchesToPoints(double inches)
    {
        return inches * POINTS_PER_INCH;
    }

    public static double mmToPoints(double mm)
    {
        return mm * POINTS_PER_MM;
    }

    public static int hundredthsMmToPixels(double hundredthsMm)
    {
        return ArcTo.toInt(hundredthsMm * POINTS_PER_CM_LARGE);
    }

    /**
     * Converts from output, scaled to dpi, to dpi units.
     *
     * @param value Value to convert to dpi units.
     * @param dpi   The dpi.
     * @return Pixels in dpi units.
     */
    public static int dpiToPixelsScaled(double value, double dpi)
    {
        // Computes value * dpi / 72000, so 72000 at 96 dpi gives 96.0; pixelsToDpi96Scaled calls
        // this with dpi 96.
        return ArcTo.toInt((value * dpi / FIXED_POINTS_PER_INCH));
    }

    public static double pixelsToHundredthsMm(int pixels)
    {
        return pixels / POINTS_PER_CM_LARGE;
    }

    public static double cmToPoints(double cm)
    {
        return cm * POINTS_PER_CM;
    }

    public static double pixelsToPercent(int value)
    {
        return value / PERCENT_SCALE;
    }

    public static double picasToPoints(double picas)
    {
        return picas * POINTS_PER_PICA;
    }

    public static int emuToPixels(int emu)
    {
        // Divides by 635, so 6350 gives 10.0; pixelsToEmu multiplies by the same factor.
        return ArcTo.toInt(emu / EMU_PER_TWENTIETH);
    }

    public static int pixelsToEmu(int value)
    {
        return ArcTo.toInt(value * EMU_PER_TWENTIETH);
    }

    public static double pointsToPicas(double p)
    {
        return p / POINTS_PER_PICA;
    }

    public static int halfUnitsToPixels(double value)
    {
        return ArcTo.toInt(value * 2);
    }

    public static double emuToPoints(int emus)
    {
        return emus / EMU_PER_POINT;
    }

    public static int eighthPointsToPixels(double value)
    {
        return ArcTo.toInt(value * 8);
    }

    public static double emuToInches(int emus)
    {
        return emus / EMU_PER_INCH;
    }

    public static int twentiethsToPixels(double value)
    {
        return ArcTo.toInt(value * TWENTIETHS_PER_POINT);
    }

    public static double ticksToInches(int ticks)
    {
        return ticks / ANGLE_UNITS_PER_DEGREE;
    }

    public static double twentiethsToPoints(double twentieths)
    {
        return twentieths / TWENTIETHS_PER_POINT;
    }

    public static int pixelsToDpi96Scaled(int pixels)
    {
        return dpiToPixelsScaled(pixels, 96);
    }

    public static int inchesToTwips(double value)
    {
        return ArcTo.toInt(value * TWIPS_PER_INCH);
    }

    public static float thousandthsToFloat(int value)
    {
        return (float)(value / (float)THOUSANDTHS);
    }

    public static int pointsToEmu(double size)
    {
        return ArcTo.toInt(size * EMU_PER_POINT);
    }

    public static int toScaledUnits(int dpiUnits)
    {
        // Multiplies by 50 in int arithmetic; fromScaledUnits divides with truncation toward zero,
        // so 149 gives 2 and -149 gives -2.
        return dpiUnits * FIXED_DPI_SCALE;
    }

    public static double emuToPointsDouble(double size)
    {
        return size / EMU_PER_POINT;
    }

    public static int fromScaledUnits(int scaledDpiUnits)
    {
        return scaledDpiUnits / FIXED_DPI_SCALE;
    }

    public static int scaledToThousandths(double value)
    {
        return ArcTo.toInt(value * THOUSANDTHS);
    }

    public static float halfThousandthsToFloat(int value)
    {
        // Divides by 500, so 1500 gives 3.0, whereas thousandthsToFloat gives 1.5 for the same
        // input.
        return (float)(value / (float)HALF_THOUSAND);
    }

    public static RectF rectangleToEmu(RectF rect)
    {
        // Each edge is converted separately by pointsToEmu, and the int results become the float
        // edges of the new RectF.
        return RectF.fromLeftTopRightBottom(
                pointsToEmu(rect.getLeft()),
                pointsToEmu(rect.getTop()),
                pointsToEmu(rect.getRight()),
                pointsToEmu(rect.getBottom()));
    }

    public static int percentToScaled(int value)
    {
        // 50 becomes 50 * 240 / 100 = 120.0 before ArcTo.toInt.
        return ArcTo.toInt(value * PERCENT_SCALE / 100.0);
    }

    public static double halfUnitsToPoints(int value)
    {
        return value / 2.0;
    }

    public static double eighthPointsToPoints(int value)
    {
        return value / 8.0;
    }

    public static int eighthsToTwentieths(int value)
    {
        // Multiplies by 2.5 (20 / 8), so 8 gives 20.0 before ArcTo.toInt.
        return ArcTo.toInt(value * 2.5);
    }

    public static double fromTwentieths(int value)
    {
        return value / TWENTIETHS_PER_POINT;
    }

    public static RectF rectangleFromEmu(RectF rect)
    {
        // Left, top, width and height are converted one by one; the conversion is a plain
        // division, so sizes scale the same way as positions.
        return new RectF(
                (float)emuToPointsDouble(rect.getLeft()),
                (float)emuToPointsDouble(rect.getTop()),
                (float)emuToPointsDouble(rect.getWidth()),
                (float)emuToPointsDouble(rect.getHeight()));
    }

    public static double pixelsToEmuAtDpi(int value, double dpi)
    {
        // Goes through points and the int result of pointsToEmu, so the value is whole although
        // typed double; 96 pixels at 96 dpi gives 72 points, then 914400.
        return pointsToEmu(pixelsToPoints(value, dpi));
    }

    public static RectF rectanglePixelsToEmu(RectF rect, double dpi)
    {
        // Each edge is reduced to an int by TypeHelper.castToInt before the pixel-to-EMU
        // conversion.
        return RectF.fromLeftTopRightBottom(
                (float)pixelsToEmuAtDpi(TypeHelper.castToInt(rect.getLeft()), dpi),
                (float)pixelsToEmuAtDpi(TypeHelper.castToInt(rect.getTop()), dpi),
                (float)pixelsToEmuAtDpi(TypeHelper.castToInt(rect.getRight()), dpi),
                (float)pixelsToEmuAtDpi(TypeHelper.castToInt(rect.getBottom()), dpi));
    }

    public static int toHalfThousandths(double value)
    {
        return ArcTo.toInt(value * HALF_THOUSAND);
    }

    public static RectF thousandthsToRectangle(IntRect rect)
    {
        return new RectF(
                thousandthsToFloat(rect.getX()),
                thousandthsToFloat(rect.getY()),
                thousandthsToFloat(rect.getWidth()),
                thousandthsToFloat(rect.getHeight()));
    }

    public static FloatPoint thousandthsToPoint(IntPoint point)
    {
        return new FloatPoint(thousandthsToFloat(point.getX()), thousandthsToFloat(point.getY()));
    }

    public static RenderState thousandthsToSize(DrawContext size)
    {
        return new RenderState(thousandthsToFloat(size.getWidth()), thousandthsToFloat(size.getHeight()));
    }

    public static IntRect rectangleToThousandths(RectF rect)
    {
        // Each component is multiplied by 1000 through scaledToThousandths; thousandthsToRectangle
        // divides by 1000 for the reverse direction.
        return new IntRect(
                scaledToThousandths(rect.getX()),
                scaledToThousandths(rect.getY()),
                scaledToThousandths(rect.getWidth()),
                scaledToThousandths(rect.getHeight()));
    }

    public static IntPoint pointToThousandths(FloatPoint point)
    {
        return new IntPoint(scaledToThousandths(point.getX()), scaledToThousandths(point.getY()));
    }

    public static float thousandthsToPicas(int value)
    {
        // Divides by 1000 and then by 12, so 12000 gives 1.0.
        return value / 1000.0f / 12.0f;
    }

    /**
     * Converts a 16.16 fixed point number to a double.
     */
    public static double fixedToDouble(int value)
    {
        // The low 16 bits hold the fraction, so 0x18000 (98304) gives 1.5.
        return value / 65536.0;
    }

    /**
     * Converts a double to a 16.16 fixed point number, clamping it to the representable range.
     */
    public static int doubleToFixed(double value)
    {
        // Values are clamped first, so 40000.0 becomes MAX_FIXED_VALUE and yields 2147483647.0
        // before ArcTo.toInt; 1.5 yields 98304.0.
        if (value > MAX_FIXED_VALUE)
            value = MAX_FIXED_VALUE;
        else if (value < MIN_FIXED_VALUE)
            value = MIN_FIXED_VALUE;
        return ArcTo.toInt(value * 65536.0);
    }

    public static double minutesToMillis(double value)
    {
        // 1.5 minutes gives 90000.0; millisToMinutes divides by the same 60000.
        return value * MILLIS_PER_MINUTE;
    }

    public static double millisToMinutes(double value)
    {
        return value / MILLIS_PER_MINUTE;
    }
}
