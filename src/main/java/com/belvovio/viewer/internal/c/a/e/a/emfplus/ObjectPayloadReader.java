/*
 * Reads an id marker and a 32-bit type, then the body the type selects: 0 reads bitmap data and 1
 * reads an image header.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.imaging.engine.core.metafile.structures.BaseRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.LinkedRecord;

public class ObjectPayloadReader {

    public static LinkedRecord readPayload(final BinaryReader binaryReader) {
        LinkedRecord objectPayload = new LinkedRecord();
        objectPayload.setControl(IdReader.readId(binaryReader));
        objectPayload.setId(binaryReader.readInt32());
        BaseRecord record = null;
        switch (objectPayload.getId()) {
            case 0:
                record = BitmapDataReader.readBitmapData(binaryReader);
                break;
            case 1:
                record = ImageHeaderReader.readImageHeader(binaryReader);
                break;
            // Any other type reads no body and leaves the next record null. Its bytes stay in the
            // stream for the caller to skip.
            default:
        }
        objectPayload.setNext(record);
        return objectPayload;
    }
}
