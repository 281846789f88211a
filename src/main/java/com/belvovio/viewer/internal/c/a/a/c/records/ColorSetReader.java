/*
 * Decodes a fixed-layout color state: three floats, an int flag, three int indexes, two more
 * floats and two float points. They are read strictly in this order because each field starts
 * where the previous one ended.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.StateRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

class ColorSetReader {
    public static StateRecord readColorSet(StreamReader2 reader) {
        StateRecord stateRecord = new StateRecord();
        stateRecord.setHue(reader.readFloat());
        stateRecord.setSaturation(reader.readFloat());
        stateRecord.setBrightness(reader.readFloat());
        // Any positive int enables the state; zero and negatives disable it.
        stateRecord.setEnabled(reader.readInt() > 0);
        stateRecord.setIndexA(reader.readInt());
        stateRecord.setIndexB(reader.readInt());
        stateRecord.setIndexC(reader.readInt());
        stateRecord.setAlpha(reader.readFloat());
        stateRecord.setScale(reader.readFloat());
        stateRecord.setOrigin(PointReader.readPointF(reader).copy());
        stateRecord.setEnd(PointReader.readPointF(reader).copy());
        return stateRecord;
    }
}
