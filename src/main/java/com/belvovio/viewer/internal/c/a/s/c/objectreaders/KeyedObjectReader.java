/*
 * Reads image attribute settings in a fixed order: raw data, version, unsigned wrap mode, clamp
 * color through RectangleParser, object clamp and a reserved int.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.brush.ImageAttributes2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.platform.shapes3.core.parsing.RecordDataReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class KeyedObjectReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        ImageAttributes2 obj = new ImageAttributes2();
        obj.setRawData(RecordDataReader.readAs(reader));
        obj.setVersion(reader.readInt32());
        obj.setWrapMode(reader.readUInt32() & 0xFFFFFFFFL);
        obj.setClampColor((ArgbColor)(new RectangleParser()).parse(reader));
        obj.setObjectClamp(reader.readInt32());
        obj.setReserved(reader.readInt32());
        return obj;
    }

}
