/*
 * Reads a Rect2 as a 32-bit depth and then x and y floats. Changing this order would shift every
 * later field in the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class FrameReader {

    public static Rect2 readFrame(BinaryReader reader) {
        Rect2 frame = new Rect2();
        frame.setDepth(reader.readInt32());
        frame.setX(reader.readFloat());
        frame.setY(reader.readFloat());
        return frame;
    }

}
