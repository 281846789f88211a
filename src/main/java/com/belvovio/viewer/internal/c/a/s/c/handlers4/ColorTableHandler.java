/*
 * Reads a list of rectangles into an ObjectsRecord. The array length comes from the record's
 * getObjectType value. Each entry is read as x, y, width, height, either as four unsigned bytes or
 * as four signed 16-bit integers, depending on isContinuation.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectsRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ColorTableHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        ObjectsRecord objects = new ObjectsRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The array is sized by getObjectType. With zero, neither loop runs and an empty array is
        // stored on the record.
        IntRect[] rects = (IntRect[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(IntRect.class), objects.getObjectType()));
        if (objects.isContinuation()) {
            for (int i = 0; i < rects.length; i++) {
                // Masking with 0xFF turns each signed byte into 0..255, so a byte of 0xC8 becomes
                // 200 rather than -56.
                rects[i].setX(reader.readByte() & 0xFF);
                rects[i].setY(reader.readByte() & 0xFF);
                rects[i].setWidth(reader.readByte() & 0xFF);
                rects[i].setHeight(reader.readByte() & 0xFF);
            }
        } else {
            for (int i = 0; i < rects.length; i++) {
                // In this branch each field is a signed 16-bit value in -32768..32767, so one
                // rectangle takes eight bytes instead of four.
                rects[i].setX(reader.readInt16());
                rects[i].setY(reader.readInt16());
                rects[i].setWidth(reader.readInt16());
                rects[i].setHeight(reader.readInt16());
            }
        }

        objects.setObjects(rects);

        recordHeader[0] = objects;
        return true;
    }
}
