/*
 * Decodes a table header: record header at byte 0, unsigned 32-bit table offset at byte 6, record
 * count at byte 18.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class TableHeader {
    public ByteRecordHeader signature;
    public long tableOffset;
    public long recordCount;

    public TableHeader(byte[] data) {
        signature = new ByteRecordHeader(data, 0);

        tableOffset = ByteConverter2.toUInt32(data, 6);

        recordCount = ByteConverter2.toUInt32(data, 18);
    }
}
