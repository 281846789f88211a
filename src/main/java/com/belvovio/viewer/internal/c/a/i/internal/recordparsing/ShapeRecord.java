/*
 * Parses a style record into either a pen or a fill and adds the result to the context header.
 * read picks the branch from one marker byte. Both paths share readColorStop, which reads a colour
 * type, mapped through mapColorType, and a 32-bit value. A fill is either solid or gradient; a
 * gradient reads a stop count and then one colour and one position per stop.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.conversion.graphics.imaging.drawing.vector.shapes.styles.ColorRecord;
import com.belvovio.viewer.internal.conversion.graphics.imaging.drawing.vector.shapes.styles.ColorSetRecord;
import com.belvovio.viewer.internal.conversion.graphics.imaging.drawing.vector.shapes.styles.GradientRecord;
import com.belvovio.viewer.internal.conversion.graphics.imaging.drawing.vector.shapes.styles.PenRecord;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ShapeRecord
        extends Record {
    @Override
    public void read(StreamContext context) {
        Stream2 stream = context.getStream();

        stream.seek(7, 1);
        // Size is the stored length plus 16, measured from the tag start.
        setSize(context.getReader().readInt32() + 16L);
        stream.seek(4, 1);
        // Marker 145 selects a pen, whose data sits at an offset derived from the size; any other
        // marker selects a fill at a fixed offset.
        if ((context.getReader().readByte() & 0xFF) == 145) {
            // The skip depends on size: with a size of 300 it skips 139 bytes.
            stream.seek(getSize() - 140L - 21L, 1);
            readPen(context);
        } else {
            stream.seek(57, 1);
            readFill(context);
        }
    }

    private static void readPen(StreamContext context) {
        PenRecord pen = new PenRecord();
        // Line width goes through readCoordinate, whose precision and scale ImageLoader configures
        // before decoding starts.
        pen.setLineWidth(context.getReader().readCoordinate());
        context.getStream().seek(54, 1);
        pen.setColor(readColorStop(context));
        context.getStream().seek(16, 1);

        short dashCount = context.getReader().readInt16();
        // Only a positive count sets style 4 and a dash pattern; a zero or negative count leaves
        // both unset.
        if (dashCount > 0) {
            int[] dashes = new int[dashCount];
            for (int i = 0; i < dashCount; i++) {
                dashes[i] = context.getReader().readInt16();
            }
            pen.setStyle((byte) 4);
            pen.setDashPattern(dashes);
        }

        context.getHeader().add(pen);
    }

    private static void readFill(StreamContext context) {
        int fillType = context.getReader().readByte() & 0xFF;
        ColorSetRecord fill = null;
        // Fill types other than 1 and 2 add nothing to the header.
        switch (fillType) {
            case 1:
                fill = readSolidFill(context);
                break;
            case 2:
                fill = readGradientFill(context);
        }
        if (fill != null) {
            context.getHeader().add(fill);
        }
    }

    private static ColorSetRecord readSolidFill(StreamContext context) {
        context.getStream().seek(14, 1);

        ColorSetRecord fill = new ColorSetRecord();
        fill.setType(2);
        fill.setColor(readColorStop(context));
        return fill;
    }

    private static ColorSetRecord readGradientFill(StreamContext context) {
        GradientRecord gradient = new GradientRecord();
        Stream2 stream = context.getStream();

        stream.seek(9, 1);
        PrecisionReader reader = context.getReader();
        // The stored index is made zero-based, so a stored 0 becomes -1.
        gradient.setIndex((reader.readUInt16() & 0xFFFF) - 1);
        gradient.setUnits(1);
        gradient.setShapeType(3);
        gradient.setLimit(50);

        stream.seek(26, 1);
        stream.seek(6, 1);
        // A zero count falls back to two stops; a negative count makes the array allocation below
        // throw NegativeArraySizeException.
        short stopCount = reader.readInt16();
        if (stopCount == 0) {
            stopCount = 2;
        }
        stream.seek(11, 1);

        ColorSetRecord fill = new ColorSetRecord();
        fill.setType(3);
        fill.setGradient(gradient);

        ColorRecord[] stops = new ColorRecord[stopCount];
        gradient.setColors(stops);

        float[] positions = new float[stopCount];
        gradient.setPositions(positions);

        // Each stop consumes 45 bytes: 12 for the colour, 26 skipped, 2 for the position and 5
        // skipped. A stored position of 50 gives 0.5.
        for (int i = 0; i < stopCount; i++) {
            stops[i] = readColorStop(context);
            stream.seek(26, 1);
            positions[i] = reader.readInt16() / 100.0F;
            stream.seek(5, 1);
        }
        return fill;
    }

    /**
     * Consumes 12 bytes: a type byte, 7 skipped bytes and a 32-bit value.
     */
    private static ColorRecord readColorStop(StreamContext context) {
        ColorRecord color = new ColorRecord();

        byte colorType = context.getReader().readByte();
        color.setColorType(mapColorType(colorType & 0xFF));
        context.getStream().seek(7, 1);
        color.setValue(context.getReader().readUInt32());
        return color;
    }

    /**
     * Translates stored colour type codes. Codes 3 and 17 both give 3, codes 10 and 11 both give
     * 10, 5 gives 12 and 18 gives 13. Any unlisted code, including 0, yields 0.
     */
    private static int mapColorType(int value) {
        int result = 0;
        switch (value) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 17:
            case 3:
                result = 3;
                break;
            case 4:
                result = 4;
                break;
            case 5:
                result = 12;
                break;
            case 6:
                result = 6;
                break;
            case 7:
                result = 7;
                break;
            case 8:
                result = 8;
                break;
            case 9:
                result = 9;
                break;
            case 11:
            case 10:
                result = 10;
                break;
            case 18:
                result = 13;
                break;
        }
        return result;
    }
}
