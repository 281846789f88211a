/*
 * Converts a pen into a metafile pen record built from its brush, width and style flags.
 * toPenRecord turns a solid-brush pen into a PenRecord and a hatch-brush pen into a
 * HatchPenRecord, using getPenStyleFlags. toBasicPenRecord accepts only solid-brush pens and uses
 * getBasicPenFlags, which drops the cap and join bits for dashed pens. Both return null for a pen
 * with no brush and throw ArgumentOutOfRangeException for any other brush type.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pathconv;

import com.belvovio.viewer.internal.drawing3.Pen;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.brushes.HatchBrush2;
import com.belvovio.viewer.internal.drawing3.brushes.SolidBrush2;
import com.belvovio.viewer.internal.metafile.records6.AbstractPairRecord;
import com.belvovio.viewer.internal.metafile.records6.HatchPenRecord;
import com.belvovio.viewer.internal.metafile.records6.PenRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class PenConverter {
    private PenConverter() {
    }

    public static AbstractPairRecord toPenRecord(Pen pen) {
        // A pen with no brush gives no record rather than an exception, so callers must be ready
        // for null.
        if (pen.getBrush() == null) {
            return null;
        }

        int penStyle;
        int penWidth;
        int penColor;
        // The flags are computed before the brush type is checked, so they are computed even when
        // the brush is then rejected.
        penStyle = getPenStyleFlags(pen);

        if (TypeHelper.isType(pen.getBrush(), SolidBrush2.class)) {
            penWidth = TypeHelper.toInt(pen.getWidth());
            // The width is converted with TypeHelper.toInt and stored as the X of a point whose Y
            // is 0.
            Point2 penSize = new Point2(penWidth, 0);
            penColor = TypeHelper.asType(pen.getBrush(), SolidBrush2.class).getColor().toArgb();

            PenRecord penRecord = new PenRecord();
            penRecord.setStyle(penStyle);
            penRecord.setWidth(penSize.copy());
            penRecord.setColor(penColor);
            return penRecord;
        } else if (TypeHelper.isType(pen.getBrush(), HatchBrush2.class)) {
            HatchBrush2 hatchBrush = TypeHelper.asType(pen.getBrush(), HatchBrush2.class);
            // Hatch styles go through the same table BrushConverter uses, so a hatch pen and a
            // hatch brush with the same style get the same code.
            int styleCode = BrushConverter.toHatchCode(hatchBrush.getHatchStyle());
            int colorArgb = hatchBrush.getForegroundColor().toArgb();

            HatchPenRecord hatchPenRecord = new HatchPenRecord();
            hatchPenRecord.setStyle(penStyle);
            // The hatch pen record takes the width as a plain integer rather than as a point.
            hatchPenRecord.setWidth(TypeHelper.toInt(pen.getWidth()));
            hatchPenRecord.setColor(colorArgb);
            // Writes the brush style 2, the same value BrushConverter writes as the offset of its
            // hatch form.
            hatchPenRecord.setBrushStyle(2);
            hatchPenRecord.setHatch(styleCode);
            return hatchPenRecord;
        }

        throw new ArgumentOutOfRangeException("pen", "Support only SolidBrush and HatchBrush pen brushes.");
    }

    public static AbstractPairRecord toBasicPenRecord(Pen pen) {
        if (pen.getBrush() == null) {
            return null;
        }

        int penStyle;
        int penWidth;
        int penColor;
        // Uses the basic flags, which carry no 0x10000 bit and ignore cap and join for dashed
        // pens.
        penStyle = getBasicPenFlags(pen);

        if (TypeHelper.isType(pen.getBrush(), SolidBrush2.class)) {
            penWidth = TypeHelper.toInt(pen.getWidth());
            Point2 penSize = new Point2(penWidth, 0);
            penColor = TypeHelper.asType(pen.getBrush(), SolidBrush2.class).getColor().toArgb();

            PenRecord penRecord = new PenRecord();
            penRecord.setStyle(penStyle);
            penRecord.setWidth(penSize);
            penRecord.setColor(penColor);
            return penRecord;
        }

        throw new ArgumentOutOfRangeException("pen", "Support only SolidBrush pen brushes.");
    }

    /**
     * Starts from 0x10000 and ORs in one group of bits per pen attribute. End cap 0 adds 0x200,
     * cap 1 adds 0x100 and cap 2 adds nothing. Line join 0 or 3 adds 0x2000 and join 1 adds
     * 0x1000. Dash styles 1 to 4 are ORed in as their own values. Unlisted values add nothing, so
     * cap 1, join 0 and dash 2 give 0x10000 | 0x100 | 0x2000 | 2 = 0x12102.
     */
    private static int getPenStyleFlags(Pen pen) {
        int result;

        result = 65536;

        // end cap
        switch (pen.getEndCap()) {
            case 0:
                result |= 0x200;
                break;

            case 1:
                result |= 0x100;
                break;

            case 2:
                result |= 0;
                break;

            default:
                break;
        }

        // line join
        switch (pen.getLineJoin()) {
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

            default:
                break;
        }

        // dash style
        switch (pen.getDashStyle()) {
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

    /**
     * Starts from 0, without the 0x10000 bit. Only dash style 0 gets cap and join bits: the cap
     * bits match getPenStyleFlags, but join 2 also adds 0x1000 here. Dash styles 1 to 4 set only
     * their own value, so cap 0 with join 2 gives 0x1200 for dash 0 but just 3 for dash 3.
     */
    private static int getBasicPenFlags(Pen pen) {
        int result;

        result = 0;

        // end cap and line join only count for solid pens
        switch (pen.getDashStyle()) {
            case 0:
                switch (pen.getEndCap()) {
                    case 0:
                        result |= 0x200;
                        break;

                    case 1:
                        result |= 0x100;
                        break;

                    case 2:
                        result |= 0;
                        break;

                    default:
                        break;
                }

                switch (pen.getLineJoin()) {
                    case 0:
                    case 3:
                        result |= 0x2000;
                        break;

                    case 1:
                    case 2:
                        result |= 0x1000;
                        break;

                    default:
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
