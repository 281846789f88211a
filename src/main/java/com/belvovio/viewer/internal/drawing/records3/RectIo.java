/*
 * Reads and writes rectangles as four integers in left, top, right, bottom order, either singly or
 * as an array.
 */
package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class RectIo {
    public static Rectangle2 readRect(InputStreamReader2 reader) {
        Rectangle2 rect = new Rectangle2();
        rect.setLeft(reader.readInt());
        rect.setTop(reader.readInt());
        rect.setRight(reader.readInt());
        rect.setBottom(reader.readInt());
        return rect;
    }

    public static void writeRect(BinaryWriter writer, Rectangle2 value) {
        writer.writeInt(value.getLeft());
        writer.writeInt(value.getTop());
        writer.writeInt(value.getRight());

        writer.writeInt(value.getBottom());
    }

    /**
     * Allocates exactly count rectangles and fills them in order. A count of zero returns an empty
     * array without reading, and a negative count throws NegativeArraySizeException before any
     * read.
     */
    public static Rectangle2[] readRects(int count, InputStreamReader2 reader) {
        Rectangle2[] value = new Rectangle2[count];

        for (int i = 0; i < value.length; i++) {
            Rectangle2 rect = new Rectangle2();
            rect.setLeft(reader.readInt());
            rect.setTop(reader.readInt());
            rect.setRight(reader.readInt());
            rect.setBottom(reader.readInt());
            value[i] = rect;
        }
        return value;
    }

    /**
     * Writes no count prefix, so the reader must obtain the count elsewhere before calling
     * readRects. An empty array writes nothing, and a null element throws partway through.
     */
    public static void writeRects(BinaryWriter writer, Rectangle2[] value) {
        for (int i = 0; i < value.length; i++) {
            writer.writeInt(value[i].getLeft());
            writer.writeInt(value[i].getTop());
            writer.writeInt(value[i].getRight());
            writer.writeInt(value[i].getBottom());
        }
    }
}
