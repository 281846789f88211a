package com.belvovio.viewer.internal.c.a.t.b.archive;

import com.belvovio.viewer.internal.c.a.t.b.buffers.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.t.b.compression.DeflateStream;
import com.belvovio.viewer.internal.fontdigest.FontDigest;
import com.belvovio.viewer.internal.c.a.t.b.fontdigest.TableTags;
import com.belvovio.viewer.internal.c.a.t.b.fonttables.FontTable;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.c.a.t.b.tables.ConditionalOperand;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * Serializes a font's tables into one buffer laid out as a 44-byte header, then one 20-byte record
 * per table, then each table's stored bytes padded to 4 bytes.
 */
public class ArchiveWriter {

    protected boolean useCompression = false;

    /**
     * Rounds up to the next multiple of 4, e.g. 5 gives 8 and 8 stays 8.
     */
    private static int alignTo4(int value) {
        return (value + 3) & ~0x3;
    }

    /**
     * Each record is five 32-bit fields, matching what writeRecord writes.
     */
    private static int getTableSize(List<Entry> entries) {
        return 20 * entries.size();
    }

    public BinaryBuffer serialize(FontDigest font) {
        List entries = this.collectEntries(font);

        int dataSize = getDataSize(entries);
        // 4+4+4+2+2+4+2+2 plus five 4-byte zeros is 44, the length writeHeader returns.
        int headerSize = 44;
        // 44 and 20 * n are both multiples of 4, so the data region starts aligned and the
        // alignTo4 calls on the start offset change nothing.
        int totalSize = headerSize + getTableSize(entries) + dataSize;
        int offset = 0;
        BinaryBuffer buffer = BinaryBuffer.allocate(totalSize);

        // The order is fixed: writeEntries derives each data offset from the position just past
        // the header and records.
        offset += writeHeader(buffer, offset, entries, font.getFormat(), totalSize, getHighWord(font), getLowWord(font));
        offset += writeEntries(buffer, offset, entries);
        offset += writeData(buffer, offset, entries);

        return buffer;
    }

    private static int getHighWord(FontDigest font) {
        ConditionalOperand table = (ConditionalOperand) font.getTable(TableTags.VERSION_TABLE);
        return (table.getVersion() >> 16) & 0xFFFF;
    }

    private static int getLowWord(FontDigest font) {
        ConditionalOperand table = (ConditionalOperand) font.getTable(TableTags.VERSION_TABLE);
        return table.getVersion() & 0xFFFF;
    }

    private static int getDataSize(List<Entry> entries) {
        int size = 0;
        for (Entry entry : entries) {
            // Padding follows every block, the last included, so lengths 5 and 6 give 8, then 16.
            size = alignTo4(size + entry.getDataLength());
        }
        return size;
    }

    private static int getIndexSize(List<Entry> entries) {
        // Three entries give 12 + 48 = 60.
        return 12 + 16 * entries.size();
    }

    private static int getPayloadSize(List<Entry> entries) {
        int size = 0;
        for (Entry entry : entries) {
            // Unlike getDataSize, this sums the uncompressed lengths, each padded to 4.
            size = alignTo4(size + (int) entry.getUncompressedSize());
        }
        return size;
    }

    /**
     * Writes the header: the 'wOFF' signature, format, total size, number of entries,
     * a reserved zero, payload+index size, two version fields set to 1
     * and five zero fields.
     *
     * @param buffer      the buffer to write to
     * @param offset      the offset to start writing at
     * @param entries     the list of entries
     * @param format      the format value written to the header
     * @param totalSize   the total size of the contents
     * @param highWord    the high word of the version table value (not written)
     * @param lowWord     the low word of the version table value (not written)
     * @return the header length, always 44
     */
    private static int writeHeader(BinaryBuffer buffer, int offset, List<Entry> entries, int format, int totalSize, int highWord, int lowWord) {
        int headerOffset = offset;

        headerOffset += buffer.writeUInt32(headerOffset, 0x774F4646L); // magic 'wOFF'
        headerOffset += buffer.writeUInt32(headerOffset, (long) format); // format
        headerOffset += buffer.writeUInt32(headerOffset, (long) totalSize); // total size
        headerOffset += buffer.writeUInt16(headerOffset, entries.size()); // number of entries
        headerOffset += buffer.writeUInt16(headerOffset, 0); // reserved
        // This field uses uncompressed lengths, so it can differ from the stored data size used
        // for totalSize.
        headerOffset += buffer.writeUInt32(headerOffset, (long) (getPayloadSize(entries) + getIndexSize(entries))); // payload + index size
        headerOffset += buffer.writeUInt16(headerOffset, 1); // version fields, always 1
        headerOffset += buffer.writeUInt16(headerOffset, 1);

        // remaining fields are zero
        headerOffset += buffer.writeUInt32(headerOffset, 0L);
        headerOffset += buffer.writeUInt32(headerOffset, 0L);
        headerOffset += buffer.writeUInt32(headerOffset, 0L);
        headerOffset += buffer.writeUInt32(headerOffset, 0L);
        headerOffset += buffer.writeUInt32(headerOffset, 0L);

        return 44;
    }

    /**
     * Writes one record per table entry, pointing each at its 4-byte aligned data block.
     *
     * @param buffer    the current buffer to write entries to
     * @param offset    the offset to start writing at
     * @param entries   the list of table entries to be written
     * @return the total size of all entry records
     */
    private static int writeEntries(BinaryBuffer buffer, int offset, List<Entry> entries) {
        int contentOffset = offset;
        // Data positions begin right after the last record and advance exactly as in writeData, so
        // each record points where its bytes land.
        int entryOffset = alignTo4(offset + getTableSize(entries));

        for (Entry entry : entries) {
            // writeRecord takes the data offset first and the record position second.
            contentOffset += entry.writeRecord(buffer, entryOffset, contentOffset);
            entryOffset = alignTo4(entryOffset + entry.getDataLength());
        }

        return getTableSize(entries);
    }

    /**
     * Writes the content of the entries to the buffer, aligning each block of content to a 4-byte
     * boundary. It starts at the given offset and returns the number of bytes spanned, padding included.
     *
     * @param buffer  the current buffer to write data to
     * @param offset  the offset in the buffer where writing should start
     * @param entries the list of entries whose data will be written
     * @return the number of bytes spanned in the buffer
     */
    private static int writeData(BinaryBuffer buffer, int offset, List<Entry> entries) {
        int entryOffset = alignTo4(offset);

        for (Entry entry : entries) {
            // An empty entry adds nothing, so it shares its offset with the next entry.
            entryOffset = alignTo4(entryOffset + entry.writeContent(buffer, entryOffset));
        }

        return entryOffset - offset;
    }

    /**
     * Prepares all table entries as an ordered list by ID.
     *
     * @param font the font to extract entries from
     * @return the ordered list of entries from the font
     */
    private List<Entry> collectEntries(FontDigest font) {
        List entries = new LinkedList();
        // Copying into a TreeMap orders the ids ascending without altering the font's own map; the
        // keys must be Integer.
        Iterator ids = new TreeMap(font.getTableMap()).keySet().iterator();

        while (ids.hasNext()) {
            int id = ((Integer) ids.next()).intValue();
            FontTable source = font.getTable(id);
            Entry entry = new Entry();

            entry.setId(id);
            entry.setUncompressedSize(source.getLength());
            entry.setChecksum(source.getChecksum());
            this.loadEntryData(entry, source);
            entries.add(entry);
        }

        return entries;
    }

    private void loadEntryData(Entry entry, FontTable source) {
        int rawSize = source.getLength();
        byte[] rawData = new byte[rawSize];
        source.getReader().read(0, rawData, 0, rawSize);
        // Deflate is tried unless compression is on and the table is under 100 bytes or carries
        // UNCOMPRESSED_TABLE.
        if (!this.useCompression || rawSize >= 100 && source.getTag() != TableTags.UNCOMPRESSED_TABLE) {
            MemoryStream2 memoryStream = new MemoryStream2();
            byte[] compressedData;

            try {
                DeflateStream deflateStream = new DeflateStream(memoryStream, 0, 9);

                try {
                    deflateStream.write(rawData, 0, rawData.length);
                } finally {
                    if (deflateStream != null) {
                        // Disposal comes before toArray so the finished deflate output is read.
                        deflateStream.dispose();
                    }
                }

                compressedData = memoryStream.toArray();
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }

            // Compressed bytes are kept only when strictly shorter; at equal length the raw bytes
            // are stored, so stored length equal to uncompressed size means raw.
            entry.setData(compressedData.length >= rawSize ? rawData : compressedData);
        } else {
            entry.setData(rawData);
        }
    }

    /**
     * A table entry and the data stored for it, raw or compressed.
     */
    private static class Entry {

        /**
         * Held as long so each goes straight to writeUInt32.
         */
        private long id;
        private long uncompressedSize;
        private long checksum;
        private byte[] data;

        public void setId(int id) {
            this.id = id;
        }

        public void setUncompressedSize(int size) {
            this.uncompressedSize = size;
        }

        public void setChecksum(long checksum) {
            this.checksum = checksum;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        /**
         * data is set by loadEntryData for every collected entry before any size or write call.
         */
        public int getDataLength() {
            return this.data.length;
        }

        public long getUncompressedSize() {
            return this.uncompressedSize;
        }

        /**
         * Writes the record of this entry to the buffer, including ID, data offset,
         * data size, uncompressed size, and checksum.
         *
         * @param buffer       the buffer to write to
         * @param dataOffset   the offset for the data
         * @param offset       the offset to start writing at
         * @return bytes length
         */
        public int writeRecord(BinaryBuffer buffer, int dataOffset, int offset) {
            int recordOffset = offset;

            recordOffset += buffer.writeUInt32(recordOffset, this.id);
            recordOffset += buffer.writeUInt32(recordOffset, (long) dataOffset);
            recordOffset += buffer.writeUInt32(recordOffset, (long) this.data.length);
            recordOffset += buffer.writeUInt32(recordOffset, this.uncompressedSize);
            recordOffset += buffer.writeUInt32(recordOffset, this.checksum);

            // Must stay equal to the 20 per entry in getTableSize, or data offsets shift.
            return 20;
        }

        /**
         * Writes the content of this entry to the buffer.
         *
         * @param buffer  the buffer to write the data to
         * @param offset  the offset to start writing at
         * @return the data length if content is written, zero otherwise
         */
        public int writeContent(BinaryBuffer buffer, int offset) {
            if (this.data.length == 0) {
                return 0;
            } else {
                buffer.writeBytes(offset, this.data, 0, this.data.length);
                return this.getDataLength();
            }
        }
    }
}
