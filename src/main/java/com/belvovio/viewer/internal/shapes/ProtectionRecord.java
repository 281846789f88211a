/*
 * Serializes a ParagraphElement's entry count, locked and active flags, and three optional strings
 * into a byte buffer sized up front, under tag 502.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;

class ProtectionRecord extends RecordEncoder
{

    ProtectionRecord(ParagraphElement p) throws Exception
    {
        tag = 502;
        // A null string still reserves four bytes; name "ab", null comment and user "x" give
        // 2+8+8+4+6 = 28 bytes.
        bytes = new byte[ 2 + 8 + (4 + (( p.name == null ? 0 : p.name.length() ) * 2)) + (4 + (( p.getComment() == null ? 0 : p.getComment().length() ) * 2)) + (4 + (( p.getUser() == null ? 0 : p.getUser().length() ) * 2))];

        int next = 0;
        System.arraycopy(ByteConverter2.getBytes(p.getEntries().getCount()), 0, bytes, next, 2);
        next += 2;

        bytes[next++] = (byte) (p.isLocked() ? 1 : 0);
        // Skips three bytes, so each flag sits in its own four-byte slot.
        next += 3;

        bytes[next++] = (byte) (p.isActive() ? 1 : 0);
        next += 3;

        next = StringWriter2.writeString(bytes, next, p.name);
        next = StringWriter2.writeString(bytes, next, p.getComment());
        next = StringWriter2.writeString(bytes, next, p.getUser());
    }

}
