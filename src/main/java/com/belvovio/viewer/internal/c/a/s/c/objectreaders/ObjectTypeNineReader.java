/*
 * Reads pen options: flags, unit, width, then optional data whose layout the flags select, so the
 * flags have to be read before the optional parser is built.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.PenObject;
import com.belvovio.viewer.internal.brush.PenOptions;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeNineReader extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader binaryReader) {
        PenOptions pen = new PenOptions();
        // The mask keeps the flags in the unsigned 32-bit range.
        pen.setFlags(binaryReader.readUInt32() & 0xffffffffL);
        pen.setUnit((int) binaryReader.readUInt32());
        pen.setWidth(binaryReader.readFloat());
        pen.setOptionalData(((PenObject)(new FontRecordParser(pen.getFlags()).parse(binaryReader))));
        return pen;
    }


}
