/*
 * Converts pens into EMF pen style records. convertPen accepts solid and hatched brushes. For a
 * solid brush it builds a PointStyle whose position carries the width. For a hatched brush it
 * builds a GradientStyle with hatch data from BrushConverter.mapHatchStyle. convertPen encodes
 * cap, join and dash through getPenFlags. convertSolidPen accepts only solid brushes and uses
 * getLegacyPenFlags, which records cap and join only for dash style 0. Both methods return null
 * when the pen has no brush.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes.HatchBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.SolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.GradientStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PenStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PointStyle;

/**
 * Represents pen converter.
 */
public final class PenConverter {
    private PenConverter() {
    }

    /**
     * Converts a pen to the instance of <see cref="PenStyle"/> type.
     */
    public static PenStyle convertPen(Pen pen) {
        // check pen
        if (pen.getBrush() == null) {
            // A pen without a brush yields null rather than an exception, so callers must handle a
            // missing record.
            return null;
        }

        int flags = PenConverter.getPenFlags(pen);
        if (TypeHelper.isOfType(pen.getBrush(), SolidBrush.class)) {
            // The pen width goes into the X coordinate of the position, with Y fixed at 0.
            Point2 position = new Point2(TypeHelper.toInt(pen.getWidth()), 0);
            int color = TypeHelper.cast(pen.getBrush(), SolidBrush.class).getColor().toArgb();
            PointStyle result = new PointStyle();
            result.setMode(flags);
            result.setPosition(position.Clone());
            result.setColor(color);

            return result;
        } else if (TypeHelper.isOfType(pen.getBrush(), HatchBrush.class)) {
            HatchBrush hatch = TypeHelper.cast(pen.getBrush(), HatchBrush.class);
            int hatchStyle = BrushConverter.mapHatchStyle(hatch.getHatchStyle());
            int color = hatch.getForeColor().toArgb();
            GradientStyle result = new GradientStyle();
            result.setPenFlags(flags);
            result.setWidth(TypeHelper.toInt(pen.getWidth()));
            result.setColor(color);
            // Type 2 marks a hatched pen, the same type value that BrushConverter writes for hatch
            // brushes.
            result.setPenType(2);
            result.setHatchStyle(hatchStyle);

            return result;
        }

        // Any other brush class, including gradients and textures, reaches this exception.
        throw new ArgumentOutOfRangeException("pen", "Support only SolidBrush and HatchBrush pen brushes.");
    }

    public static PenStyle convertSolidPen(Pen pen) {
        // check pen
        if (pen.getBrush() == null) {
            return null;
        }

        // The legacy flags differ from getPenFlags: they have no 65536 base value, and cap and
        // join bits are left out for dashed pens.
        int flags = PenConverter.getLegacyPenFlags(pen);
        if (TypeHelper.isOfType(pen.getBrush(), SolidBrush.class)) {
            Point2 position = new Point2(TypeHelper.toInt(pen.getWidth()), 0);
            int color = TypeHelper.cast(pen.getBrush(), SolidBrush.class).getColor().toArgb();
            PointStyle result = new PointStyle();
            result.setMode(flags);
            result.setPosition(position.Clone());
            result.setColor(color);

            return result;
        }

        throw new ArgumentOutOfRangeException("pen", "Support only SolidBrush pen brushes.");
    }

    /**
     * Gets the flags for the pen conversion.
     *
     * @param value The pen.
     */
    private static int getPenFlags(Pen value) {
        // The base value 65536 is always present, and the cap, join and dash bits are ORed on top.
        // Example: end cap 1, join 0 and dash 2 give 65536 | 0x100 | 0x2000 | 2 = 73986.
        int result = 65536;

        // Pen end cap
        switch (value.getEndCap()) {
            // End cap values outside 0 to 2 match no case and add no cap bits.
            case 0:
                result |= 0x200;
                break;

            case 1:
                result |= 0x100;
                break;

            case 2:
                result |= 0;
                break;
        }

        // Pen line join
        switch (value.getLineJoin()) {
            // Joins 0 and 3 share 0x2000, while join 2 adds nothing here, unlike in the legacy
            // mapping.
            case 0:
            case 3:
                result |= 0x2000;
                break;

            case 1:
                result |= 0x1000;
                break;

            case 2:
                result |= 0;
                break;
        }

        // Pen style
        switch (value.getDashStyle()) {
            // Dash styles 1 to 4 are stored as-is in the low bits; style 0 and unknown styles add
            // nothing.
            case 0:
                break;

            case 1:
                result |= 1;
                break;

            case 2:
                result |= 2;
                break;

            case 3:
                result |= 3;
                break;

            case 4:
                result |= 4;
                break;
        }

        return result;
    }

    private static int getLegacyPenFlags(Pen value) {
        int result = 0;

        // Pen style
        switch (value.getDashStyle()) {
            // Cap and join bits are set only for dash style 0, so a dashed pen such as style 3
            // returns just 3.
            case 0:
                // Pen end cap
                switch (value.getEndCap()) {
                    case 0:
                        result |= 0x200;
                        break;

                    case 1:
                        result |= 0x100;
                        break;

                    case 2:
                        result |= 0;
                        break;
                }

                // Pen line join
                switch (value.getLineJoin()) {
                    case 0:
                    case 3:
                        result |= 0x2000;
                        break;

                    case 1:
                    // Unlike getPenFlags, join 2 here shares 0x1000 with join 1.
                    case 2:
                        result |= 0x1000;
                        break;
                }

                break;

            case 1:
                result |= 1;
                break;

            case 2:
                result |= 2;
                break;

            case 3:
                result |= 3;
                break;

            case 4:
                result |= 4;
                break;

            default:
                break;
        }

        return result;
    }
}
