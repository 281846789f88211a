/*
 * Reads four consecutive 256-byte blocks, 1024 bytes in all, into the four block fields in stream
 * order; the bytes are stored as read, without interpretation.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ByteSectionsData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeElevenReader extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader binaryReader) {
        ByteSectionsData dataObject = new ByteSectionsData();
        dataObject.setFirstBlock(binaryReader.readBytes(256));
        dataObject.setSecondBlock(binaryReader.readBytes(256));
        dataObject.setThirdBlock(binaryReader.readBytes(256));
        dataObject.setFourthBlock(binaryReader.readBytes(256));
        return dataObject;
    }


}
