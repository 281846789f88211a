/*
 * Reads and writes a size as two integers, width first and height second.
 */
package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class SizeIo {

    public static Size2 readSize(InputStreamReader2 reader) {
        // Java evaluates arguments left to right, so the first integer read becomes the first
        // constructor argument, matching writeSize's width-first order.
        return new Size2(reader.readInt(), reader.readInt());
    }

    public static void writeSize(BinaryWriter writer, Size2 value) {
        writer.writeInt(value.getWidth());
        writer.writeInt(value.getHeight());
    }
}
