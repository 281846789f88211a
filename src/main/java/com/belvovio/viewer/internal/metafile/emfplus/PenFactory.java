/*
 * Builds a Pen from a pen record and a background color. createPen dispatches on the record's
 * class: a ComplexRecord goes to createStyledPen, which may fill the pen with a hatch or texture
 * brush, and a LocationRecord goes to createSolidPen, which uses a plain color. Both then decode
 * three fields packed in getOffsetX: the low nibble sets the dash style, bits 8 to 11 the caps and
 * bits 12 to 15 the join. Unknown cap or join values throw. computeWidth returns the width
 * unchanged.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ComplexRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public final class PenFactory {

    public static com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen createPen(com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CoordinateBase emfPenRecord, int backgroundColor) {
        if (emfPenRecord == null) return null;
        // When getOffsetX is exactly 0x05, getOffsetY is set to 0 on the caller's own record
        // before dispatch, so the record is changed in place.
        if (emfPenRecord.getOffsetX() == 0x05) {
            emfPenRecord.setOffsetY(0x00);
        }

        // ComplexRecord is tried first, so a record that TypeHelper.cast accepts as both classes
        // takes the styled path.
        ComplexRecord emfComplexPenRecord = com.belvovio.viewer.internal.ifc.types.TypeHelper.cast(emfPenRecord, ComplexRecord.class);
        if (emfComplexPenRecord != null) {
            return createStyledPen(emfComplexPenRecord, backgroundColor);
        }

        LocationRecord emfSolidPenRecord = com.belvovio.viewer.internal.ifc.types.TypeHelper.cast(emfPenRecord, LocationRecord.class);
        if (emfSolidPenRecord != null) {
            return createSolidPen(emfSolidPenRecord);
        }

        // A record of neither class throws, with its runtime type name in the message.
        throw new ArgumentOutOfRangeException2("pen", Strings.concat(new String[]{"Unknown pen type: ", DelegateUtils.getTypeInfo(emfPenRecord).getName()}));
    }

    private static com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen createSolidPen(LocationRecord solidPenRecord) {
        if (solidPenRecord == null) {
            return null;
        }

        // The width is taken from the x of the record's point.
        float penWidth = computeWidth(solidPenRecord.getPoint().getX(), solidPenRecord.getOffsetX());

        // The color comes from getOffsetY, which createPen set to 0 when getOffsetX was 0x05.
        com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen pen = new com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen(new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(solidPenRecord.getOffsetY()), penWidth);
        // A zero width gets an offset of 1.0 unless the whole of getOffsetX is 0x05.
        if (penWidth == 0 && solidPenRecord.getOffsetX() != 0x05) pen.setOffset(1.0F);

        applyAlignment(pen, solidPenRecord.getOffsetX() & 0x000f);

        applyCapStyle(pen, solidPenRecord.getOffsetX() & 0x0f00);

        applyJoinStyle(pen, solidPenRecord.getOffsetX() & 0xf000);

        return pen;
    }

    private static com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen createStyledPen(ComplexRecord pen, int backgroundColor) {
        if (pen == null) {
            return null;
        }

        // Create null pen.
        if ((pen.getOffsetX() & 0x0f) == 0x05) {
            return null;
        }

        // Create styled pen.
        float penWidth = computeWidth(pen.getWidth(), pen.getOffsetX());

        com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen gdiPen;
        // getHeight selects the pen's fill: 2 gives a HatchBrush2 of style getDepth drawn in the
        // pen color over the background color, 6 gives a texture from the pattern data, and any
        // other value a plain color.
        if (pen.getHeight() == 0x02) {
            com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2 hatchBrush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2(pen.getDepth(), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(pen.getOffsetY()), new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(backgroundColor));
            gdiPen = new com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen(hatchBrush, penWidth);
        } else if (pen.getHeight() == 0x06) {
            byte[] fontData = com.belvovio.viewer.internal.core.imaging.drawing.engine.imagedata.ImageDataReader.readBytes(pen.getPatternData());
            com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont textureBrush = new com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont(fontData, 0);
            gdiPen = new com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen(textureBrush, penWidth);
        } else {
            gdiPen = new com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen(new com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2(pen.getOffsetY()), penWidth);
        }

        // A zero width gets an offset of 1.0 here too, as in createSolidPen.
        if (penWidth == 0 && pen.getOffsetX() != 0x05) {
            gdiPen.setOffset(1.0F);
        }

        applyAlignment(gdiPen, pen.getOffsetX() & 0x0f);

        applyCapStyle(gdiPen, pen.getOffsetX() & 0x0f00);

        applyJoinStyle(gdiPen, pen.getOffsetX() & 0xf000);

        return gdiPen;
    }

    /**
     * Converts the int width to float; for example, width 3 gives 3.0f whether getOffsetX is 0 or
     * has bit 0x10000 set.
     */
    private static float computeWidth(int penWidth, int penOffsetX) {
        float computedWidth;

        // The width is kept as given whatever the unit flag says.
        if (penOffsetX == 0) {
            computedWidth = penWidth;
        } else if ((penOffsetX & 0x00010000) == 0x00010000) {
            computedWidth = penWidth;
        } else {
            computedWidth = penWidth;
        }

        return computedWidth;
    }

    /**
     * Nibbles 0 to 4 become the dash style of the same number; any other nibble, such as 5, leaves
     * the pen's dash style unchanged.
     */
    private static void applyAlignment(com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen pen, int alignment) {
        switch (alignment) {
            case 0x0:
                pen.setDashStyle(0);
                return;
            case 0x1:
                pen.setDashStyle(1);
                return;
            case 0x2:
                pen.setDashStyle(2);
                return;
            case 0x3:
                pen.setDashStyle(3);
                return;
            case 0x4:
                pen.setDashStyle(4);
                return;
        }
    }

    /**
     * The caller masks with 0x0f00, so only 0x000, 0x100 and 0x200 are accepted, mapping in
     * reverse to 2, 1 and 0; 0x300 throws. The start and end caps always get the same value.
     */
    private static void applyCapStyle(com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen pen, int capStyleOffsetX) {
        int capStyle;
        switch (capStyleOffsetX) {
            case 0x000:
                capStyle = 2;
                break;
            case 0x100:
                capStyle = 1;
                break;
            case 0x200:
                capStyle = 0;
                break;
            default:
                throw new ArgumentOutOfRangeException2("style", "Unknown pen end cap style.");
        }

        pen.setStartCap(capStyle);
        pen.setEndCap(capStyle);
    }

    /**
     * 0x0000, 0x1000 and 0x2000 map to 2, 1 and 0; 0x3000 and above throw, after the dash style
     * and caps have already been set on the pen.
     */
    private static void applyJoinStyle(com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen pen, int joinStyleOffsetX) {
        switch (joinStyleOffsetX) {
            case 0x0000:
                pen.setJoin(2);
                return;
            case 0x1000:
                pen.setJoin(1);
                return;
            case 0x2000:
                pen.setJoin(0);
                return;
            default:
                throw new ArgumentOutOfRangeException2("style", "Unknown pen join style.");
        }
    }

}
