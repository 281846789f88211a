/*
 * Reads a 32-bit index and then an object payload whose type id selects its body.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ParentLink;

class ElementRecordReader {

    public static ParentLink readElement(final BinaryReader binaryReader) {
        ParentLink elementRecord = new ParentLink();
        elementRecord.setIndex(binaryReader.readInt32());
        elementRecord.setParent(ObjectPayloadReader.readPayload(binaryReader));
        return elementRecord;
    }
}
