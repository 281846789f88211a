/*
 * Serializes the string entries of a RecordCollection4 into fixed-size byte blocks, then passes
 * sampled entry locations to CellRecordWriter. setSource must run before writeTo, since it
 * supplies the count, the capacity figure and the sampling interval. writeTo writes the opening
 * block header and calls writeEntry for each entry. writeEntry appends to the shared data buffer
 * and calls flush whenever a block fills, starting each later block with type byte 0x3c.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

import java.util.ArrayList;

class StringRecordWriter extends DataRecord2 {
    /**
     * Locations of every batchSize-th entry, gathered by writeTo and handed to CellRecordWriter.
     */
    private ArrayList<TimeCounter> pending;
    private TimeCounter currentEntry;
    private RecordCollection4 source;
    int offset;
    private int count;

    /**
     * Builds a pattern matching runs outside 0x00 to 0x7f, which writeEntry uses to choose between
     * ASCII and Unicode encoding.
     */
    StringRecordWriter() {
        setTypeFromInt(0x00fc);
        setDataLengthFromInt(8);
        pending = new ArrayList<TimeCounter>();
        count = 0;
        nonAsciiPattern = new RegexSplitter("[^\\x00-\\x7f]+");
    }

    void setSource(RecordCollection4 value) {
        source = value;
        pending = new ArrayList<TimeCounter>();
        count = value.count();
        maxBytes = value.capacity();
        if ((maxBytes & 0xffffffffL) < count) {
            maxBytes = count;
        }
        // One sample per batch: 2000 entries give 2000 / 128 + 1 = 16, while 100 entries give 1,
        // which is raised to the minimum of 8.
        batchSize = Math.max(count / 128 + 1, 8);
    }

    /**
     * Stores the payload size in bytes 2 and 3, so offset 100 gives 96, then writes the first
     * offset bytes; callers reset offset and data[0] afterwards.
     */
    void flush(RecordWriter13 writer) throws Exception {
        // the block length excludes the 4-byte header
        byte[] size = com.belvovio.viewer.internal.shapes.system.ByteConverter2.toBytes(offset - 4);
        System.arraycopy(size, 0, data, 2, 2);
        writer.write(data, offset);
    }

    private long maxBytes;
    private long batchSize;
    private RegexSplitter nonAsciiPattern;

    @Override
    void writeTo(RecordWriter13 writer) throws Exception {
        // A 4-byte header plus up to 8224 payload bytes; the opening block holds the capacity at
        // bytes 4 to 7 and the count at bytes 8 to 11.
        data = new byte[8230 - 2];
        data[0] = (byte) 0xfc;
        offset = 4;
        byte[] buffer;
        buffer = com.belvovio.viewer.internal.shapes.system.ByteConverter2.toBytes(maxBytes);
        System.arraycopy(buffer, 0, data, offset, 4);
        offset += 4;
        buffer = com.belvovio.viewer.internal.shapes.system.ByteConverter2.toBytes(count);
        System.arraycopy(buffer, 0, data, offset, 4);
        offset += 4;
        for (int i = 0; i < count; i++) {
            DrawState2 entry = source.getRecord(i);
            // With batchSize 8, entries 0, 8 and 16 start batches; writeEntry has already placed
            // their location in currentEntry.
            boolean first = (i % (batchSize & 0xffffffffL)) == 0;
            writeEntry(entry, first, writer);
            if (first) {
                com.belvovio.viewer.internal.shapes.system.collections.ListUtils.add(pending, currentEntry);
            }
        }
        flush(writer);
        // Source and count are cleared, so each writeTo needs a fresh setSource.
        data = null;
        source = null;
        new CellRecordWriter().writeRecords(writer, pending);
        pending.clear();
        pending = null;
        count = 0;
        offset = 0;
        maxBytes = 0;
    }

    /**
     * Entry layout: a 2-byte character count, a flags byte, an optional 2-byte semantics count
     * (flag 8), an optional 4-byte compressed length (flag 4), the text bytes (flag 1 when
     * non-ASCII), the semantics bytes, then the compressed bytes. Any part may spill into
     * continuation blocks.
     */
    void writeEntry(DrawState2 value, boolean first, RecordWriter13 writer) throws Exception {
        String name = null;
        int itemSize = 3;
        byte[] compressed = null;
        byte[] semantics = null;
        byte[] bytes;
        boolean ascii = true;
        byte flags = 0;
        int length = 1;
        // A null entry becomes the single byte 'r' with length 1 and no flags.
        if (value == null) {
            bytes = new byte[]{(byte) 'r'};
        } else {
            name = value.name;
            // Cut to 32767 characters so the count fits its 2-byte field.
            if (name.length() > Short.MAX_VALUE) {
                name = name.substring(0, Short.MAX_VALUE);
            }
            length = name.length();
            // Dirty entries are read as EmbeddedBlob, which may add compressed bytes; other locked
            // entries are read as RunData.
            if (value.isDirty()) {
                EmbeddedBlob message = (EmbeddedBlob) value;
                compressed = message.getBytes();
                if (compressed != null) {
                    itemSize += 4;
                    flags |= 4;
                }
                if (value.isLocked()) {
                    flags |= 8;
                    itemSize += 2;
                    semantics = message.data;
                }
            } else {
                if (value.isLocked()) {
                    flags |= 8;
                    itemSize += 2;
                    semantics = ((RunData) value).data;
                }
            }
            if (nonAsciiPattern.matcher(name).find()) {
                if (name.length() == 1) {
                    bytes = com.belvovio.viewer.internal.shapes.system.ByteConverter2.toBytes((short) name.charAt(0));
                } else {
                    bytes = Encoding2.forUnicode().encode4(name);
                }
                ascii = false;
                flags |= 1;
            } else {
                bytes = Encoding2.forAscii().encode4(name);
            }
        }
        // itemSize covers the fixed fields only: 3 bytes, plus 4 and 2 for the optional lengths.
        if (offset + itemSize >= data.length) {
            flush(writer);
            data[0] = (byte) 0x3c;
            offset = 4;
        }
        if (compressed != null) {
            // keep the header and the start of the entry in the same block
            int total = 3 + bytes.length;
            if (semantics != null) {
                total += 2 + semantics.length;
            }
            total += 4 + compressed.length;
            // Example: at offset 8000 with 20 text bytes and 300 compressed bytes, total is 3 + 20
            // + 4 + 300 = 327, which passes 8228, so the entry starts a fresh block.
            if (offset + total > data.length) {
                flush(writer);
                data[0] = (byte) 0x3c;
                offset = 4;
            }
        }
        if (first) {
            currentEntry = new TimeCounter();
            // writer.position() is where the unflushed block will begin, so adding offset yields
            // the entry's absolute position.
            currentEntry.position = writer.position() + offset;
            currentEntry.length = offset;
        }
        byte[] buffer = com.belvovio.viewer.internal.shapes.system.ByteConverter2.toBytes(length);
        System.arraycopy(buffer, 0, data, offset, 2);
        offset += 2;
        data[offset++] = flags;
        if (semantics != null) {
            buffer = com.belvovio.viewer.internal.shapes.system.ByteConverter2.toBytes(semantics.length / 4);
            System.arraycopy(buffer, 0, data, offset, 2);
            offset += 2;
        }
        if (compressed != null) {
            buffer = com.belvovio.viewer.internal.shapes.system.ByteConverter2.toBytes(compressed.length);
            System.arraycopy(buffer, 0, data, offset, 4);
            offset += 4;
        }
        if (offset + bytes.length > data.length) {
            // the text spills over into follow-up blocks, each starting with the encoding byte
            if (ascii) {
                // Continuation blocks hold 0 at byte 4 and text from byte 5, 8223 bytes each; with
                // 10000 bytes left, one full block is flushed and the last holds 1777, ending at
                // offset 1782.
                int split = data.length - offset;
                System.arraycopy(bytes, 0, data, offset, split);
                offset += split;
                flush(writer);
                data[0] = (byte) 0x3c;
                offset = 4;
                int position = split;
                int remaining = bytes.length - split;
                while (remaining + 1 > 8224) {
                    data[4] = 0;
                    System.arraycopy(bytes, position, data, 5, 8223);
                    remaining -= 8223;
                    position += 8223;
                    offset = 8228;
                    flush(writer);
                }
                data[4] = 0;
                System.arraycopy(bytes, position, data, 5, remaining);
                offset = 5 + remaining;
            } else {
                int split = data.length - offset;
                // Rounding the first cut down to even, with 8222 bytes per full block, keeps every
                // cut on an even byte offset; byte 4 is 1 here.
                if (split % 2 == 1) {
                    split--;
                }
                System.arraycopy(bytes, 0, data, offset, split);
                offset += split;
                flush(writer);
                data[0] = (byte) 0x3c;
                offset = 4;
                int position = split;
                int remaining = bytes.length - split;
                while (remaining + 2 > 8224) {
                    data[4] = 1;
                    System.arraycopy(bytes, position, data, 5, 8222);
                    remaining -= 8222;
                    position += 8222;
                    offset = 8227;
                    flush(writer);
                }
                data[4] = 1;
                System.arraycopy(bytes, position, data, 5, remaining);
                offset = 5 + remaining;
            }
        } else {
            System.arraycopy(bytes, 0, data, offset, bytes.length);
            offset += bytes.length;
        }
        if (semantics != null) {
            if (offset + semantics.length > data.length) {
                // Only whole 4-byte groups stay in this block: with 10 bytes of room, 8 are
                // copied; with under 4 bytes of room, the whole array moves to the next block at
                // offset 4.
                int remainder = (data.length - offset) / 4 * 4;
                if (remainder != 0) {
                    System.arraycopy(semantics, 0, data, offset, remainder);
                    offset += remainder;
                    flush(writer);
                    data[0] = (byte) 0x3c;
                    System.arraycopy(semantics, remainder, data, 4, semantics.length - remainder);
                    offset = semantics.length - remainder + 4;
                } else {
                    flush(writer);
                    data[0] = (byte) 0x3c;
                    System.arraycopy(semantics, 0, data, 4, semantics.length);
                    offset = semantics.length + 4;
                }
            } else {
                System.arraycopy(semantics, 0, data, offset, semantics.length);
                offset += semantics.length;
            }
        }
        if (compressed != null) {
            if (offset + compressed.length > data.length) {
                int split = data.length - offset;
                System.arraycopy(compressed, 0, data, offset, split);
                offset += split;
                flush(writer);
                data[0] = (byte) 0x3c;
                offset = 4;
                int position = split;
                int remaining = compressed.length - split;
                // No encoding byte here, so full follow-up blocks carry all 8224 payload bytes.
                while (remaining > 8224) {
                    System.arraycopy(compressed, position, data, 4, 8224);
                    remaining -= 8224;
                    position += 8224;
                    offset = 8228;
                    flush(writer);
                }
                System.arraycopy(compressed, position, data, 4, remaining);
                offset = 4 + remaining;
            } else {
                System.arraycopy(compressed, 0, data, offset, compressed.length);
                offset += compressed.length;
            }
        }
    }
}
