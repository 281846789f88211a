/*
 * Reads and writes a block made of three parts: an encrypted 8-byte header, a payload kept as
 * stored bytes, and an encrypted table of entries that each describe a slice of the payload. The
 * header and the table are each processed with a cipher stream created for index 0, while
 * decodeEntry decrypts a slice with a stream created for that entry's index. Offsets in the header
 * and in entries count from the start of the block, header included, so 8 is subtracted before
 * indexing payload. These values are 32-bit unsigned, held in longs and masked with 0xFFFFFFFF.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

class PathData2 {
    /**
     * End of the payload measured from the block start, so it is 8 plus the payload length.
     */
    public long dataOffset;
    /**
     * Byte length of the table, including its 4-byte entry count.
     */
    public long tableSize;
    public byte[] payload;
    public long entryCount;
    public PaintFill[] entries;

    int byteSize() {
        int total = 0;
        for (int i = 0; i < entries.length; i++)
            total += entries[i].getDataSize();
        // 8 header bytes, then the payload, then 4 bytes for the entry count plus each entry's own
        // size.
        return 8 + payload.length + 4 + total;
    }

    byte[] serialize(EncryptedBlockCipher cipher) {
        byte[] out = new byte[byteSize()];

        byte[] header = new byte[8];
        ByteUtils.writeInt32Le(header, 0, (int) (dataOffset & 0xFFFFFFFFL));
        ByteUtils.writeInt32Le(header, 4, (int) (tableSize & 0xFFFFFFFFL));
        // Header and table each get their own stream from index 0, matching how read decrypts
        // them.
        byte[] encryptedHeader = cipher.createStream(0).encrypt(header);
        System.arraycopy(encryptedHeader, 0, out, 0, encryptedHeader.length);

        System.arraycopy(payload, 0, out, 8, payload.length);

        // The table buffer is sized from tableSize, while out is sized by byteSize from the
        // entries. tableSize therefore needs to agree with 4 plus the entries' total size for the
        // table to fit where it is copied.
        byte[] table = new byte[(int) (tableSize & 0xFFFFFFFFL)];
        ByteUtils.writeInt32Le(table, 0, (int) (entryCount & 0xFFFFFFFFL));
        int offset = 4;
        for (int i = 0; i < entries.length; i++) {
            entries[i].writeTo(offset, table);
            offset += entries[i].getDataSize();
        }
        byte[] encryptedTable = cipher.createStream(0).encrypt(table);
        System.arraycopy(encryptedTable, 0, out, 8 + payload.length, encryptedTable.length);
        return out;
    }

    public static PathData2 read(AsyncStream stream, EncryptedBlockCipher cipher) {
        PathData2 result = new PathData2();
        // the 8-byte header holds the end offset of the payload and the size of the entry table
        byte[] headerBytes = cipher.createStream(0).decrypt(ByteUtils.readBytes(stream, 8));
        result.dataOffset = BinaryConverter.readUInt32(headerBytes, 0);
        result.tableSize = BinaryConverter.readUInt32(headerBytes, 4);

        // Example: a dataOffset of 108 gives a 100-byte payload. A value below 8, or one past int
        // range, is rejected before any allocation.
        long payloadSize = (result.dataOffset & 0xFFFFFFFFL) - 8L;
        if (payloadSize < 0 || payloadSize > Integer.MAX_VALUE) {
            throw new com.belvovio.viewer.internal.engine.formats.common.exceptions.ArgumentOutOfRangeException2(
                    "PathData2: invalid payload offset");
        }
        long tableLength = result.tableSize & 0xFFFFFFFFL;
        if (tableLength > Integer.MAX_VALUE) {
            throw new com.belvovio.viewer.internal.engine.formats.common.exceptions.ArgumentOutOfRangeException2(
                    "PathData2: invalid table size");
        }

        // The payload is kept as read; its entries are decrypted one at a time in decodeEntry.
        result.payload = ByteUtils.readBytes(stream, (int) payloadSize);

        byte[] tableBytes = cipher.createStream(0).decrypt(ByteUtils.readBytes(stream, (int) tableLength));
        BufferStream tableStream = new BufferStream(tableBytes);
        try {
            result.entryCount = ByteUtils.readUInt32(tableStream);
            // Caps entryCount at the table's byte length, so a corrupt count cannot force an
            // oversized array allocation.
            if ((result.entryCount & 0xFFFFFFFFL) > tableBytes.length) {
                throw new com.belvovio.viewer.internal.engine.formats.common.exceptions.ArgumentOutOfRangeException2(
                        "PathData2: invalid entry count");
            }
            result.entries = new PaintFill[(int) (result.entryCount & 0xFFFFFFFFL)];
            long nextOffset = 8L;
            for (int i = 0; i != (result.entryCount & 0xFFFFFFFFL); i++) {
                PaintFill entry = PaintFill.readEntry(tableStream);
                nextOffset = (nextOffset & 0xFFFFFFFFL) + (entry.size & 0xFFFFFFFFL);
                result.entries[i] = entry;
            }
        } finally {
            if (tableStream != null)
                tableStream.dispose();
        }
        return result;
    }

    public byte[] decodeEntry(EncryptedBlockCipher cipher, long index) {
        if (index < 0 || index >= entries.length) {
            throw new com.belvovio.viewer.internal.engine.formats.common.exceptions.ArgumentOutOfRangeException2(
                    "PathData2: entry index out of range");
        }
        PaintFill entry = entries[(int) index];
        // Entry offsets count from the block start, so 8 is removed. For example, offset 20 and
        // size 10 copy payload bytes 12 to 21.
        long start = (entry.offset & 0xFFFFFFFFL) - 8L;
        long length = entry.size & 0xFFFFFFFFL;
        // The slice must lie wholly inside payload; a start exactly at the end passes only with
        // length 0.
        if (start < 0 || start > payload.length || length > payload.length - start) {
            throw new com.belvovio.viewer.internal.engine.formats.common.exceptions.ArgumentOutOfRangeException2(
                    "PathData2: entry lies outside the payload");
        }
        byte[] data = new byte[(int) length];
        System.arraycopy(payload, (int) start, data, 0, (int) length);
        // Each entry is decrypted with a stream for its own index, so entries decode independently
        // of one another.
        return cipher.createStream(index).decrypt(data);
    }

}
