/*
 * Reads a signed 32-bit size and passes it to the shared field reader, which reads the compound
 * line entries; the size comes first because it sets how much of the stream follows.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.CompoundLineData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.fields.FieldReaders;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeFifteenReader extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader binaryReader) {
        CompoundLineData cdata = new CompoundLineData();
        cdata.setCompoundLineDataSize(binaryReader.readInt32());
        cdata.setCompoundLines(FieldReaders.readCompoundLines(cdata.getCompoundLineDataSize(), binaryReader));
        return cdata;
    }


}
