/*
 * Reads a rectangle as four signed 16-bit values, x, y, width and height, 8 bytes in all; it
 * serves the short form chosen by flag 14 in the first apply filter.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeOneReader extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader binaryReader) {
        ShortRectangle rect = new ShortRectangle();

        rect.setX(binaryReader.readInt16());
        rect.setY(binaryReader.readInt16());
        rect.setWidth(binaryReader.readInt16());
        rect.setHeight(binaryReader.readInt16());
        return rect;
    }
}
