/*
 * Pair of a timestamp and a code, stored as six bytes: an unsigned 32-bit timestamp followed by an
 * unsigned 16-bit code. The reading constructor and write use this same order, so an entry written
 * by one can be read back by the other.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.vendor.core.format.impl.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TimedEntry {
    private long timestamp;
    private int code;

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getCode() {
        return this.code;
    }

    public TimedEntry(long timestamp, int code) {
        this.timestamp = timestamp;
        this.code = code;
    }

    TimedEntry(BinaryReader reader) {
        // The four timestamp bytes come before the two code bytes, matching write.
        this.timestamp = reader.readUInt32();
        this.code = reader.readUInt16();
    }

    void write(RecordWriter writer) {
        writer.writeUInt32(this.timestamp);
        writer.writeUInt16(CommonUtil.unsignedInt(this.code));
    }
}
