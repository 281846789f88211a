/*
 * Record with an 8-byte body of two unsigned 32-bit values, written first then second. Its header
 * instance field carries a value that setMaxValue limits to 0..4079 and getIndentLevel reads back
 * as unsigned.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

@SuppressWarnings("WeakerAccess")
public class TextSpanRecord extends Record {
    private long first;
    private long second;

    public TextSpanRecord() {
        super(61448, (byte) 0);
    }

    public final int getIndentLevel() {
        // Reads the 16-bit instance as unsigned, so the result lies in 0..65535.
        return CommonUtil.unsignedShort(getHeader().getInstance());
    }

    public final void setMaxValue(int value) {
        // Only the low 16 bits are checked: 4079 passes and 4080 throws. The accepted value goes
        // into the header instance that getIndentLevel returns.
        if ((value & 0xFFFF) > 4079) {
            throw new ArgumentOutOfRangeException("value", "Value MUST be less than or equal to 0xFFE.");
        }
        getHeader().setInstance((short) value);
    }

    public final long getFirst() {
        return first;
    }

    public final void setFirst(long value) {
        first = value;
    }

    public final void setSecond(long value) {
        second = value;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        first = reader.readUInt32();
        second = reader.readUInt32();
    }

    @Override
    @SuppressWarnings("unused")
    public void writeBody(RecordWriter writer) {
        writer.writeUInt32(first);
        writer.writeUInt32(second & 0xFFFFFFFFL);
    }

    @Override
    public int getDataSize() {
        return 8;
    }
}
