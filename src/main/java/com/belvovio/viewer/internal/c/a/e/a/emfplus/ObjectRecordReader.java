/*
 * Reads a size-prefixed object: a 32-bit declared size, then a payload measured by stream position
 * before and after. On success the stream ends just past the declared size.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ChildLink;

class ObjectRecordReader {

    public static ChildLink readObjectRecord(final BinaryReader binaryReader) {
        ChildLink objectRecord = new ChildLink();
        objectRecord.setIndex(binaryReader.readInt32());
        long beginObjectPosition = binaryReader.getStream().getPosition();
        objectRecord.setChild(ObjectPayloadReader.readPayload(binaryReader));
        int objectReadedSize = (int) (binaryReader.getStream().getPosition() - beginObjectPosition);
        // A payload longer than the declared size is rejected. For size 40 with 28 bytes read, 12
        // bytes are skipped next.
        if (objectReadedSize > objectRecord.getIndex()) {
            throw new GeometryException("Readed more bytes than the object size.");
        }
        // Bytes of the declared size that the object data left unread are skipped.
        binaryReader.getStream().seek(objectRecord.getIndex() - objectReadedSize, 1);

        return objectRecord;
    }
}
