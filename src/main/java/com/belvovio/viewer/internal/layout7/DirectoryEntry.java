/*
 * Decodes one directory record from a binary reader. The record holds a variable-length name
 * length, the name bytes decoded with the default charset and normalized as a path, then three
 * more variable-length integers for the stream flag, start sector and size. read is the only way
 * to build an instance, and the getters return the parsed values unchanged.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class DirectoryEntry {

    private String name;
    private boolean isStream;
    private long startSector;
    private long size;

    private DirectoryEntry(String name, boolean isStream, long startSector, long size) {
        this.name = name;
        this.isStream = isStream;
        this.startSector = startSector;
        this.size = size;
    }

    static DirectoryEntry read(BinaryReader reader) throws Exception {
        long nameLength;
        // The length is later cast to int for readBytes, so anything above Integer.MAX_VALUE is
        // rejected here rather than truncated.
        if ((nameLength = readVarInt(reader)) > 2147483647L) {
            throw new IllegalStateException("Directory entry has malformed data.");
        }
        byte[] nameBytes = reader.readBytes((int) nameLength);
        String name;
        // When the helper matches the normalized name against "/", the first character is dropped.
        if (StringUtil.equalsWith(name = StringUtil.normalizePath(CharsetInfo.getDefault().decode(nameBytes)), "/", MatchOptions.ORDINAL)) {
            name = name.substring(1);
        }

        // Only the value 1 marks a stream, and any other value gives false.
        boolean isStream = readVarInt(reader) == 1L;
        long startSector = readVarInt(reader);
        long size = readVarInt(reader);
        return new DirectoryEntry(name, isStream, startSector, size);
    }

    final String getName() {
        return this.name;
    }

    final boolean isStreamEntry() {
        return this.isStream;
    }

    final long getStartSector() {
        return this.startSector;
    }

    final long getSize() {
        return this.size;
    }

    // Reads a big-endian 7-bit variable-length integer; a set high bit marks a continuation byte
    private static long readVarInt(BinaryReader reader) throws Exception {
        long value = 0L;
        byte current = reader.readByte();
        int count = 1;
        while (current < 0) {
            // At most eight continuation bytes are accepted: count reaches 9 after the eighth, and
            // a ninth byte with its high bit set throws.
            if (count == 9) {
                throw new IllegalStateException("Directory entry has malformed data.");
            }

            value = (value << 7) + (current & 127);
            current = reader.readByte();
            ++count;
        }

        // The final byte has its high bit clear, so it is added whole. For bytes 0x81 0x05, value
        // becomes (0<<7)+1 = 1, then (1<<7)+5 = 133.
        return (value << 7) + current;
    }
}
