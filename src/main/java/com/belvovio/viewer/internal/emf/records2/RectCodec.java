/*
 * Reads and writes rectangles as four 4-byte floats in the order x, y, width, height, 16 bytes
 * each, either singly or as an array whose count the caller supplies.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class RectCodec {

    public static RectangleF2 readRect(InputStreamReader2 accessor) {
        // The four reads run left to right, matching the order in which writeRect emits the
        // fields.
        return new RectangleF2(accessor.readSingle(), accessor.readSingle(), accessor.readSingle(), accessor.readSingle());
    }

    public static void writeRect(RectangleF2 rect, BinaryWriter writer) {
        writer.writeSingle(rect.getX());
        writer.writeSingle(rect.getY());
        writer.writeSingle(rect.getWidth());
        writer.writeSingle(rect.getHeight());
    }

    public static RectangleF2[] readRects(int length, InputStreamReader2 accessor) {
        // No count is read here; the caller passes length, and writeRects writes no count either,
        // so the count travels separately.
        RectangleF2[] rects = new RectangleF2[length];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new RectangleF2(accessor.readSingle(), accessor.readSingle(), accessor.readSingle(), accessor.readSingle());
        }
        return rects;
    }

    public static void writeRects(RectangleF2[] rects, BinaryWriter writer) {
        for (int i = 0; i < rects.length; i++) {
            writer.writeSingle(rects[i].getX());
            writer.writeSingle(rects[i].getY());
            writer.writeSingle(rects[i].getWidth());
            writer.writeSingle(rects[i].getHeight());
        }
    }
}
