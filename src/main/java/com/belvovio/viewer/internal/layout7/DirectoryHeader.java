/*
 * Reads a fixed-layout directory header from a BinaryReader. It checks the four-byte "ITSP"
 * signature, skips the padding around two fields to read the entry count and the data size, then
 * skips 48 more bytes so the reader ends up past the header.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class DirectoryHeader {
    private int entryCount;
    private int dataSize;

    private DirectoryHeader(int entryCount, int dataSize) {
        this.entryCount = entryCount;
        this.dataSize = dataSize;
    }

    static DirectoryHeader read(BinaryReader reader) throws Exception {
        // The signature bytes are decoded with the platform default charset, and any mismatch
        // throws before more of the stream is consumed.
        String sig = new String(reader.readBytes(4));
        if (!"ITSP".equals(sig)) {
            throw new IllegalStateException("Expected directory header start signature 'ITSP' here but got something else.");
        }

        // Skip 12 bytes
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 12);

        int entryCount = reader.readInt32();

        // Skip 12 bytes
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 12);
        int dataSize = reader.readUInt32();

        // Skip 48 bytes
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 48);

        return new DirectoryHeader(entryCount, dataSize);
    }

    final int getEntryCount() {
        return this.entryCount;
    }

    final int getDataSize() {
        return this.dataSize;
    }
}
