/*
 * Decodes fixed-layout values from a BinaryReader: one version value and arrays of colors, points
 * and rectangles. Each array method treats the low 32 bits of its count as unsigned and reads that
 * many elements back to back, so the reader must sit at the first element and ends just past the
 * last. Points are decoded inline from two consecutive fields, while colors and rectangles are
 * each delegated to one parser instance reused for every element. Results are gathered in an
 * ItemList and returned through toArray as a typed array, which is empty when the count is zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.records2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.lib.core.shared.drawing.brush.FloatPoint;
import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.GraphicsVersion;
import com.belvovio.viewer.internal.brush.ShortPointData;
import com.belvovio.viewer.internal.brush.IntPoint;
import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.RectangleParser;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeOneReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;

/**
 * Readers for elementary data types and arrays of them.
 */
public class ArrayReaders {
    /**
     * Each color is produced by RectangleParser.read and cast to ArgbColor, so the parser must
     * yield ArgbColor objects here or the cast throws ClassCastException.
     */
    public static ArgbColor[] readArgbColorArray(long number, BinaryReader reader) {
        // Masking keeps only the low 32 bits as an unsigned count; for example, -1 becomes
        // 4294967295 and 0x100000003 becomes 3.
        long count = number & 4294967295L;
        ItemList<ArgbColor> items = new ItemList<ArgbColor>();
        RectangleParser rectParser = new RectangleParser();
        for (long i = 0; i < count; i++) {
            items.addItem((ArgbColor) rectParser.read(reader));
        }
        return (ArgbColor[]) items.toArray(new ArgbColor[0]);
    }

    /**
     * Reads one 32-bit value and hands it to onUpdate on a fresh GraphicsVersion.
     */
    public static GraphicsVersion readGraphicsVersion(BinaryReader reader) {
        GraphicsVersion version = (new GraphicsVersion());
        version.onUpdate(reader.readInt32());
        return version;
    }

    public static ShortPointData[] readShortPointArray(long length, BinaryReader reader) {
        long count = length & 4294967295L;
        ItemList<ShortPointData> points = new ItemList<ShortPointData>();
        for (long i = 0; i < count; i++) {
            ShortPointData point = new ShortPointData();
            // X is read before Y, each as a signed 16-bit field, so each point takes two
            // consecutive Int16 values.
            point.setPointX(reader.readInt16());
            point.setPointY(reader.readInt16());
            points.addItem(point);
        }

        return (ShortPointData[]) points.toArray(new ShortPointData[0]);
    }

    /**
     * Widens the int count to long and masks it, so a negative count such as -2 is read as
     * 4294967294 elements rather than zero.
     */
    public static ShortPointData[] readShortPointArrayInt(int length, BinaryReader reader) {
        return ArrayReaders.readShortPointArray(((long) length) & 4294967295L, reader);
    }

    public static IntPoint[] readIntPointArray(long length, BinaryReader reader) {
        long count = length & 4294967295L;
        ItemList<IntPoint> points = new ItemList<IntPoint>();
        for (long i = 0; i < count; i++) {
            IntPoint point = new IntPoint();
            // Same X-then-Y order as the short variant, but with 32-bit fields.
            point.setX(reader.readInt32());
            point.setY(reader.readInt32());
            points.addItem(point);
        }

        return (IntPoint[]) points.toArray(new IntPoint[0]);
    }

    public static IntPoint[] readIntPointArrayInt(int length, BinaryReader reader) {
        return ArrayReaders.readIntPointArray(((long) length) & 4294967295L, reader);
    }

    public static FloatPoint[] readFloatPointArray(long length, BinaryReader reader) {
        long count = length & 4294967295L;
        ItemList<FloatPoint> points = new ItemList<FloatPoint>();
        for (long i = 0; i < count; i++) {
            FloatPoint point = new FloatPoint();
            // Coordinates are read as floats in X, Y order.
            point.setPointX(reader.readFloat());
            point.setPointY(reader.readFloat());
            points.addItem(point);
        }

        return (FloatPoint[]) points.toArray(new FloatPoint[0]);
    }

    public static FloatPoint[] readFloatPointArrayInt(int length, BinaryReader reader) {
        return ArrayReaders.readFloatPointArray(((long) length) & 4294967295L, reader);
    }

    public static ShortRectangle[] readShortRectangleArray(long length, BinaryReader reader) {
        long count = length & 4294967295L;
        ItemList<ShortRectangle> rectangles = new ItemList<ShortRectangle>();
        // One ObjectTypeOneReader serves all elements, and each result is cast to ShortRectangle.
        ObjectTypeOneReader parser = new ObjectTypeOneReader();
        for (long i = 0; i < count; i++) {
            rectangles.addItem((ShortRectangle) parser.read(reader));
        }

        return (ShortRectangle[]) rectangles.toArray(new ShortRectangle[0]);
    }

    public static FloatRectangle[] readFloatRectangleArray(long length, BinaryReader reader) {
        long count = length & 4294967295L;
        ItemList<FloatRectangle> rectangles = new ItemList<FloatRectangle>();
        // One ObjectTypeThirteenReader serves all elements, and each result is cast to
        // FloatRectangle.
        ObjectTypeThirteenReader parser = new ObjectTypeThirteenReader();
        for (long i = 0; i < count; i++) {
            rectangles.addItem((FloatRectangle) parser.read(reader));
        }

        return (FloatRectangle[]) rectangles.toArray(new FloatRectangle[0]);
    }
}
