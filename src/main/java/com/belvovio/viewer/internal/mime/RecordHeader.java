/*
 * Reads a header's unsigned 32-bit length from bytes 0-3, then tag and flag bytes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class RecordHeader extends ByteTuple {
    long length;

    RecordHeader(byte[] fragment) {
        length = ByteConverter2.toUInt32(fragment, 0);
        tag = fragment[4];
        flag = fragment[5];
    }
}
