/*
 * Builds the payload of a tag-1046 record from an item collection: the collection's encoded blob,
 * then its 4-byte count, then a flag byte in a 4-byte slot.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.util.ByteConverter2;

class CountedRecord extends RecordEncoder {
    CountedRecord() {
        this.tag = 1046;
    }

    void fillRecord(ItemCollection2 collection) throws Exception {
        BinaryRecord3 blob = new BinaryRecord3(collection);
        // The 8 extra bytes after the blob hold the 4-byte count and the 4-byte flag slot.
        this.bytes = new byte[8 + blob.computeSize()];
        int pos = blob.writeTo(this.bytes, 0);
        System.arraycopy(ByteConverter2.toBytes(collection.getCount()), 0, this.bytes, pos, 4);
        pos += 4;
        if (collection.flagged) {
            this.bytes[pos] = (byte) 1;
        }
        pos += 4;
    }
}
