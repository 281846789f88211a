/*
 * Turns metafile pen records into drawing pens and scales existing pens by a transform. convertPen
 * sends a hatch pen record to createLinePen and a plain pen record to createSolidPen; any other
 * record throws. Both builders read the record's first field as packed style fields. The low
 * nibble picks the dash style, bits 8 to 11 the line join and start cap, and bits 12 to 15 the end
 * cap. Unknown cap or join values throw ArgumentOutOfRangeException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.metafile.records6.AbstractPairRecord;
import com.belvovio.viewer.internal.metafile.records6.HatchPenRecord;
import com.belvovio.viewer.internal.metafile.records6.PenRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.dib.DibConverter;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.io.StreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class PenConverter {
    public static Pen convertPen(AbstractPairRecord pen, int backColor) {
        if (pen == null) {
            return null;
        }
        // When first equals 5, the caller's record is changed, with its second field set to 0
        // before any pen is built.
        if (pen.getFirst() == 5) {
            pen.setSecond(0);
        }
        // The hatch check comes first, so a record that would match both casts goes to
        // createLinePen.
        HatchPenRecord hatchPen = TypeHelper.tryCast(pen, HatchPenRecord.class);
        if (hatchPen != null) {
            return createLinePen(hatchPen, backColor);
        }
        PenRecord penRecord = TypeHelper.tryCast(pen, PenRecord.class);
        if (penRecord != null) {
            return createSolidPen(penRecord);
        }
        throw new ArgumentOutOfRangeException("pen", StringHelper.concat(new String[]{"Unknown pen type: ", TypeNames.getType(pen).getName()}));
    }

    /**
     * Multiplies the width by the transform's scale factor, and then passes the same transform to
     * the pen's brush, if it has one.
     */
    public static void scalePen(Pen pen, Matrix2 transform) {
        pen.setWidth(pen.getWidth() * transform.getScaleFactor());
        if (pen.getBrush() != null) {
            BrushFactory.applyTransform(pen.getBrush(), transform);
        }
    }

    private static Pen createSolidPen(PenRecord record) {
        if (record == null) {
            return null;
        }
        // Width comes from the x of the width point. A zero width sets the pen's scale to 1,
        // unless first is exactly 5.
        float width = toFloat(record.getWidthPoint().getX(), record.getFirst());
        Pen pen = new Pen(new Color2(record.getSecond()), width);
        if ((width == 0.0F) && (record.getFirst() != 5)) {
            pen.setScale(1.0F);
        }
        // For example, first = 0x1102 gives dash style 2, line join and start cap 1, and end cap
        // 1.
        setAlignment(pen, record.getFirst() & 0xF);
        setCapStyle(pen, record.getFirst() & 0xF00);
        setJoinStyle(pen, record.getFirst() & 0xF000);
        return pen;
    }

    private static Pen createLinePen(HatchPenRecord record, int backColor) {
        if (record == null) {
            return null;
        }
        // A low nibble of 5 gives null here, which convertPen passes on to its caller as a null
        // pen.
        if ((record.getFirst() & 0xF) == 5) {
            return null;
        }
        float width = toFloat(record.getWidth(), record.getFirst());
        Pen pen;
        // Offset 2 builds a hatch brush from the flags, the record color and backColor. Offset 6
        // builds an image brush from the record's DIB bitmap, and disposes the stream in finally.
        // Any other offset gives a plain colored pen.
        if (record.getOffset() == 2) {
            BrushOperation brush = new BrushOperation(record.getFlags(), new Color2(record.getSecond()), new Color2(backColor));
            pen = new Pen(brush, width);
        } else {
            if (record.getOffset() == 6) {
                Stream2 stream = DibConverter.convert(record.getBitmapData(), true);
                try {
                    byte[] data = StreamHelper.readAllBytes(stream);
                    ImageBrush brush = new ImageBrush(data, 0);
                    pen = new Pen(brush, width);
                } finally {
                    stream.dispose();
                }
            } else {
                pen = new Pen(new Color2(record.getSecond()), width);
            }
        }
        if ((width == 0.0F) && (record.getFirst() != 5)) {
            pen.setScale(1.0F);
        }
        setAlignment(pen, record.getFirst() & 0xF);
        setCapStyle(pen, record.getFirst() & 0xF00);
        setJoinStyle(pen, record.getFirst() & 0xF000);
        return pen;

    }

    /**
     * The second argument is not read, so the int width is only widened to float.
     */
    private static float toFloat(int value, int isWidthInPixels) {
        return value;
    }

    /**
     * Dash values 0 to 4 map one-to-one. Values 5 to 15 leave the pen's dash style as it was.
     */
    private static void setAlignment(Pen pen, int dashStyleId) {
        switch (dashStyleId) {
            case 0:
                pen.setDashStyle(0);
                break;
            case 1:
                pen.setDashStyle(1);
                break;
            case 2:
                pen.setDashStyle(2);
                break;
            case 3:
                pen.setDashStyle(3);
                break;
            case 4:
                pen.setDashStyle(4);
        }
    }

    /**
     * Values 0, 256 and 512 give 2, 1 and 0. That one value is set as both the line join and the
     * start cap, and any other value in bits 8 to 11 throws.
     */
    private static void setCapStyle(Pen pen, int capStyleId) {
        int lineJoin = 0;
        switch (capStyleId) {
            case 0:
                lineJoin = 2;
                break;
            case 256:
                lineJoin = 1;
                break;
            case 512:
                lineJoin = 0;
                break;
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen end cap style.");
        }
        pen.setLineJoin(lineJoin);
        pen.setStartCap(lineJoin);
    }

    /**
     * Values 0, 4096 and 8192 give end caps 2, 1 and 0. Any other value in bits 12 to 15, such as
     * 0x3000, throws.
     */
    private static void setJoinStyle(Pen pen, int capStyleId) {
        switch (capStyleId) {
            case 0:
                pen.setEndCap(2);
                break;
            case 4096:
                pen.setEndCap(1);
                break;
            case 8192:
                pen.setEndCap(0);
                break;
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen join style.");
        }
    }

    private PenConverter() {

    }
}
