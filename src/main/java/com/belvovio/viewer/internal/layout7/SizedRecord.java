/*
 * Record read as a 32-bit type followed by a raw payload. The payload can be read as one int or
 * decoded as text with a charset.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class SizedRecord
{
    private int recordType;
    private byte[] payload;

    SizedRecord(RecordReader reader) throws Exception
    {
        this.recordType = (int) (long) reader.readUInt32();
        // The payload size is the record length minus 8, so a reported length below 8 gives a
        // negative size.
        this.payload = reader.readBytes(reader.getRecordLength() - 8);
    }

    final boolean hasType(int value)
    {
        if (this.recordType == value) return true;
        return false;
    }

    // Returns the byte-swapped 4-byte payload, or -1 when it has another size or exceeds the int range.
    final int readInt()
    {
        if (this.payload.length != 4) return -1;
        byte[] key24 = this.payload;
        int offset = 0;
        byte[] copy = key24;
        long value;
        // The value is masked to its unsigned 32-bit form before the check, so anything with the
        // top bit set gives -1 and never a negative number.
        if ((value = ArchiveUtil.reverseBytes(ArchiveUtil.toInt32(key24, offset)) & 4294967295L) > 2147483647L) return -1;
        return (int) value;
    }

    final String decodePayload(CharsetInfo charset)
    {
        return charset.getString(this.payload);
    }
}
