/*
 * Writes a record's name as a one-byte length followed by its bytes in the default charset, then
 * the value as an unsigned 16-bit number.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class LengthPrefixedWriter extends Task {
    final void writeString(ElementWriter3 record, short value) throws Exception {
        byte[] encoded = CharsetInfo.getDefault().getBytes(record.getName());
        getBuffer().writeByte((byte) encoded.length);
        getBuffer().writeBytes(encoded);
        // The mask reads the short as unsigned, so -1 is written as 65535.
        getBuffer().writeUInt16(value & 0xFFFF);
    }
}
