/*
 * Builds a record with tag 217 whose body is a fixed 16-byte block for up to four ids, followed by
 * the bytes that ExternalReferenceData produces from the given ExternalReference.
 */
package com.belvovio.viewer.internal.shapes;

class KeyHeader extends RecordEncoder {
    KeyHeader(int[] id, ExternalReference mgr) throws Exception {
        tag = 217;

        ExternalReferenceData xlc = new ExternalReferenceData(mgr);

        // up to four ids of four bytes each, followed by the reference data
        bytes = new byte[16 + xlc.data.length];

        // Slot k holds id[k] at offset 4k in the order that ByteConverter.getBytes produces. Ids
        // beyond the fourth are ignored, and missing ids leave their slots zero, since a new byte
        // array starts zeroed.
        if (id.length > 0) {
            System.arraycopy(com.belvovio.viewer.internal.shapes.system.common.ByteConverter.getBytes(id[0]), 0, bytes, 0, 4);
        }
        if (id.length > 1) {
            System.arraycopy(com.belvovio.viewer.internal.shapes.system.common.ByteConverter.getBytes(id[1]), 0, bytes, 4, 4);
        }
        if (id.length > 2) {
            System.arraycopy(com.belvovio.viewer.internal.shapes.system.common.ByteConverter.getBytes(id[2]), 0, bytes, 8, 4);
        }
        if (id.length > 3) {
            System.arraycopy(com.belvovio.viewer.internal.shapes.system.common.ByteConverter.getBytes(id[3]), 0, bytes, 12, 4);
        }

        System.arraycopy(xlc.data, 0, bytes, 16, xlc.data.length);
    }

}
