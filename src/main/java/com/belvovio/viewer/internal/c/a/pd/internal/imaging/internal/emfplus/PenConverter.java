/*
 * Converts pen records into Pen objects and maps the packed flags word onto pen settings.
 * createPen checks the record's runtime type: a GradientStyle becomes a hatch, image or colour
 * pen, and a PointStyle becomes a solid colour pen. Both builders take a width, fall back to a
 * default width of 1 when it is zero, and then decode alignment, cap and join from the flags.
 * applyTransform later scales an existing pen by a matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.HatchBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.GradientStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PointStyle;

public final class PenConverter {
    public static Pen createPen(GradientStopComparator penRecord, int backColor) {
        if (penRecord == null) return null;

        // A flags value of exactly 5 resets the record's type to 0 before dispatch; this changes
        // the caller's record.
        if (penRecord.getFlags() == 5)
            penRecord.setType(0);

        GradientStyle gradientStyle = TypeHelper.as(penRecord, GradientStyle.class);
        if (gradientStyle != null) return PenConverter.createPatternPen(gradientStyle, backColor);

        PointStyle pointStyle = TypeHelper.as(penRecord, PointStyle.class);
        if (pointStyle != null) return PenConverter.createSolidPen(pointStyle);

        // Neither record type matched, so the error message names the actual class.
        throw new ArgumentOutOfRangeException("pen", StringUtils.concat(new String[]{"Unknown pen type: ", ObjectUtils.getObjectType(penRecord).getName()}));
    }

    public static void applyTransform(Pen pen, Matrix2 matrix) {
        // The width is multiplied by the matrix scale, so a width of 2 under a scale of 1.5
        // becomes 3. The brush, when present, is transformed separately.
        pen.setWidth(pen.getWidth() * matrix.getScale());
        if (pen.getBrush() != null)
            ImageUtils.applyTransformSettings(pen.getBrush(), matrix);
    }

    private static Pen createSolidPen(PointStyle pointStyle) {
        if (pointStyle == null)
            return null;
        // The width is read from the X coordinate of the record's position.
        float width = PenConverter.toFloat(pointStyle.getPosition().getX(), pointStyle.getFlags());
        Pen pen = new Pen(new Color2(pointStyle.getColor()), width);
        // A zero width gets a default width of 1 unless the whole flags word is exactly 5.
        if (width == 0 && pointStyle.getFlags() != 5)
            pen.setDefaultWidth(1f);

        // flags: low nibble is the alignment, 0x0F00 the cap style, 0xF000 the join style
        PenConverter.setAlignment(pen, pointStyle.getFlags() & 0x000F);
        PenConverter.setCapStyle(pen, pointStyle.getFlags() & 0x0F00);
        PenConverter.setJoinStyle(pen, pointStyle.getFlags() & 0xF000);
        return pen;
    }

    private static Pen createPatternPen(GradientStyle style, int backColor) {
        if (style == null)
            return null;
        // A low nibble of 5 yields no pen at all, whatever the other flag bits are.
        if ((style.getFlags() & 0x000F) == 5)
            return null;

        float width = PenConverter.toFloat(style.getWidth(), style.getFlags());
        Pen pen = null;

        // Wrap mode 2 builds a hatch brush, taking the caller's backColor as its background. Wrap
        // mode 6 builds an image brush from the record's data bytes with index 0. Any other wrap
        // mode gives a plain colour pen.
        if (style.getWrapMode() == 2) {
            HatchBrush brush = new HatchBrush(style.getHatchStyle(), new Color2(style.getColor()), new Color2(backColor));
            pen = new Pen(brush, width);
        } else if (style.getWrapMode() == 6) {
            byte[] d = ObjectType.toBytes(style.getData());
            ImageData brush = new ImageData(d, 0);
            pen = new Pen(brush, width);
        } else
            pen = new Pen(new Color2(style.getColor()), width);

        if (width == 0 && style.getFlags() != 5)
            pen.setDefaultWidth(1f);

        // Example: flags 0x1102 give alignment 2, cap bits 0x0100 and join bits 0x1000.
        PenConverter.setAlignment(pen, style.getFlags() & 0x000F);
        PenConverter.setCapStyle(pen, style.getFlags() & 0x0F00);
        PenConverter.setJoinStyle(pen, style.getFlags() & 0xF000);
        return pen;
    }

    // the flags argument does not affect the width
    private static float toFloat(int value, int ignored) {
        return (float) value;
    }

    private static void setAlignment(Pen pen, int alignment) {
        // Values 0 to 4 pass through unchanged; any other nibble value leaves the pen's alignment
        // as it was.
        switch (alignment) {
            case 0:
                pen.setAlignment(0);
                break;
            case 1:
                pen.setAlignment(1);
                break;
            case 2:
                pen.setAlignment(2);
                break;
            case 3:
                pen.setAlignment(3);
                break;
            case 4:
                pen.setAlignment(4);
                break;

        }
    }

    private static void setCapStyle(Pen pen, int style) {

        int fillCap;
        // The mapping is reversed: 0 becomes cap 2, 0x0100 becomes 1 and 0x0200 becomes 0. Any
        // other cap bits, such as 0x0300, throw ArgumentOutOfRangeException. The same cap is used
        // for both line ends.
        switch (style) {
            case 0x0:
                fillCap = 2;
                break;

            case 0x0100:
                fillCap = 1;
                break;

            case 0x0200:
                fillCap = 0;
                break;
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen end cap style.");
        }

        pen.setStartCap(fillCap);
        pen.setEndCap(fillCap);
    }

    private static void setJoinStyle(Pen pen, int style) {
        // Join bits 0x0000, 0x1000 and 0x2000 map to line joins 2, 1 and 0; any other value in the
        // top nibble throws.
        switch (style) {
            case 0x0000:
                pen.setLineJoin(2);
                break;
            case 0x2000:
                pen.setLineJoin(0);
                break;
            case 0x1000:
                pen.setLineJoin(1);
                break;
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen join style.");
        }
    }

    private PenConverter() {
    }
}
