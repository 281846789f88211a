/*
 * Reads a fixed binary header: two skipped bytes, unsigned flags and mode bytes, an unsigned
 * 16-bit count, and a skipped int and byte. Two more shorts are skipped when flag bit 16 is set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class TableHeader {
    private int flags;
    int mode;
    int count;

    TableHeader(BinaryReader reader) throws Exception {
        reader.readByte();
        reader.readByte();
        this.flags = reader.readByte() & 255;
        this.mode = reader.readByte() & 255;
        // Masking keeps the count unsigned, so a stored 0xFFFF gives 65535.
        this.count = reader.readShort() & 65535;
        reader.readInt();
        reader.readByte();
        if ((this.flags & 16) != 0) {
            reader.readShort();
            reader.readShort();
        }
    }
}
