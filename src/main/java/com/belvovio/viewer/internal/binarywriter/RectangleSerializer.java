package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

/**
 * Contains methods for reading/writing Rectangle and Rectangle array
 */
public final class RectangleSerializer {
    /**
     * Reads rectangle from reader object
     *
     * @param reader The reader for read steam.
     * @return Rectangle
     */
    public static Rectangle2 readRectangle(BinaryReader reader) {
        // Reads four 32-bit ints, 16 bytes in all, as left, top, right, bottom. This order must
        // match writeRectangle for a round trip.
        Rectangle2 rect = new Rectangle2();
        rect.setLeft(reader.readInt());
        rect.setTop(reader.readInt());
        rect.setRight(reader.readInt());
        rect.setBottom(reader.readInt());
        return rect;
    }

    /**
     * Writes rectangle to binary writer
     *
     * @param writer The binary writer
     * @param rect   The rectangle to write
     */
    public static void writeRectangle(BinaryWriter writer, Rectangle2 rect) {
        writer.writeInt(rect.getLeft());
        writer.writeInt(rect.getTop());
        writer.writeInt(rect.getRight());
        writer.writeInt(rect.getBottom());
    }

    /**
     * Reads rectangles array from reader object
     *
     * @param length number of rectangles
     * @param reader The reader
     * @return rectangle array
     */
    public static Rectangle2[] readRectangles(int length, BinaryReader reader) {
        // length counts rectangles, not bytes: 3 rectangles consume 48 bytes. Zero returns an
        // empty array without reading; a negative value throws NegativeArraySizeException.
        Rectangle2[] rects = new Rectangle2[length];
        for (int i = 0; i < rects.length; i++) {
            Rectangle2 rect = new Rectangle2();

            rect.setLeft(reader.readInt());
            rect.setTop(reader.readInt());
            rect.setRight(reader.readInt());
            rect.setBottom(reader.readInt());

            rects[i] = rect;
        }
        return rects;
    }

    /**
     * Writes rectangle array to binary writer
     *
     * @param writer The binary writer
     * @param rects  The rectangle array to write
     */
    public static void writeRectangles(BinaryWriter writer, Rectangle2[] rects) {
        // No count is written, so the reader must get the length some other way before calling
        // readRectangles. A null array or element throws NullPointerException.
        for (int i = 0; i < rects.length; i++) {
            writer.writeInt(rects[i].getLeft());
            writer.writeInt(rects[i].getTop());
            writer.writeInt(rects[i].getRight());
            writer.writeInt(rects[i].getBottom());
        }
    }

    private RectangleSerializer() {
    }
}
