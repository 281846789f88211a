/*
 * Serializes chart drawing data into one record plus continuation blocks of at most blockSize
 * bytes. write sizes everything up front, then writes a header, the allocation table, the entry
 * records and the trailing data or default bytes through setData, which spills into a new block
 * each time the current buffer fills. flushBlock records how many bytes each buffer used in
 * offsets. writeTo emits the first record, then each extra block trimmed to that used length, so
 * it and getBlocks read what write produced.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.charts.shapes.util.common.ByteConverter2;
import com.belvovio.viewer.internal.office.charts.shapes.util.common.collections.ListUtils;
import java.util.ArrayList;
import java.util.Arrays;

class DataBlockWriter extends DataRecord2 {
    private RenderContext2 source;
    private short blockSize;
    private AttributeHolder chartData;
    private ArrayList entries;
    private long totalSize;
    private ArrayList blocks;
    private int remaining;
    private byte[] buffer;
    private int offset;
    ArrayList offsets;

    DataBlockWriter(RenderContext2 source, int reservedSize) {
        this.setTypeFromInt(235);
        this.source = source;
        // Example: a reservedSize of 24 gives blocks of 8200 bytes.
        this.blockSize = (short) (8224 - reservedSize);
    }

    ArrayList getBlocks() {
        return this.blocks;
    }

    /**
     * The total is the sum of 8 plus the record size for each entry, kept as an unsigned 32-bit
     * value, plus 8 for the header that writeEntries writes; entries of 100 and 50 bytes give 108
     * + 58 + 8 = 174. With no blocks it returns early, leaving entries and totalSize unchanged.
     */
    private void computeEntrySizes() throws Exception {
        EncryptedBlockCollection block = this.chartData.block;
        if (block == null || block.getCount() == 0) {
            return;
        }
        this.entries = new ArrayList();
        for (int i = 0; i < block.getCount(); ++i) {
            EncryptedBlock recordWrapper = block.get(i);
            if (recordWrapper.isPicture()) {
                this.entries.add((PictureRecord) recordWrapper);
                continue;
            }
            EncryptionHeader chartDataWrapper = (EncryptionHeader) recordWrapper;
            this.entries.add(chartDataWrapper.buildEntry());
        }
        long size = 0L;
        for (Object entry : this.entries) {
            // Every entry is cast to PictureRecord here, so buildEntry must return a
            // PictureRecord.
            size = (size & 0xFFFFFFFFL) + (8L + ((long) ((PictureRecord) entry).getRecordSize() & 0xFFFFFFFFL));
        }
        this.totalSize = size & 0xFFFFFFFFL;
        this.totalSize += 8L;
    }

    void write(AttributeHolder chartData) throws Exception {
        this.chartData = chartData;
        this.computeEntrySizes();
        int length = (int) (this.chartData.getByteLength() + (this.totalSize & 0xFFFFFFFFL));
        // The added 8 covers the outer header, so remaining starts by counting every byte still to
        // be written. If the total exceeds blockSize, the first array takes blockSize bytes and
        // the rest stays in remaining for later blocks; with blocks of 8200 and a length of 10000,
        // data gets 8200 bytes and remaining is 1808. Otherwise a single array of length + 8 is
        // used and blocks stays null.
        this.remaining = length + 8;
        this.offset = 0;
        if (length + 8 > this.blockSize) {
            this.setDataLength(this.blockSize);
            this.blocks = new ArrayList();
            this.remaining -= this.getDataLength();
        } else {
            this.setDataLength((short) (length + 8));
            this.remaining = 0;
        }
        this.data = new byte[this.getDataLength()];
        this.buffer = this.data;
        // The length field in this outer header holds length, which excludes these 8 header bytes.
        this.buffer[this.offset] = 15;
        this.buffer[this.offset + 2] = 0;
        this.buffer[this.offset + 3] = -16;
        System.arraycopy(ByteConverter2.getBytes(length), 0, this.buffer, this.offset + 4, 4);
        this.offset += 8;
        // Table, entries and trailing data must be written in this order, because setData and
        // flushBlock only move forward through the buffers.
        this.writeTable(this.chartData.getHelper());
        this.writeEntries();
        ArrayList list = this.chartData.getEntries();
        // When chartData has no entries, a fixed default byte sequence is written instead.
        if (list == null || list.size() == 0) {
            byte[] defaults = new byte[]{51, 0, 11, -16, 18, 0, 0, 0, -65, 0, 8, 0, 8, 0, -127, 1, 9, 0, 0, 8, -64, 1, 64, 0, 0, 8, 64, 0, 30, -15, 16, 0, 0, 0, 13, 0, 0, 8, 12, 0, 0, 8, 23, 0, 0, 8, -9, 0, 0, 16};
            this.setData(defaults);
        } else {
            for (Object item : list) {
                this.setData((byte[]) item);
            }
        }
        this.buffer = null;
    }


    void writeEntries() {
        if (this.entries == null || this.entries.size() == 0) {
            return;
        }
        byte[] header = new byte[8];
        // The low 4 bits hold 15 and the bits above hold the entry count, so 3 entries give 15 |
        // 48 = 63; the length field is totalSize minus this header's own 8 bytes.
        System.arraycopy(ByteConverter2.getBytes(15 | this.entries.size() << 4), 0, header, 0, 2);
        header[2] = 1;
        header[3] = -16;
        System.arraycopy(ByteConverter2.getBytes((this.totalSize & 0xFFFFFFFFL) - 8L), 0, header, 4, 4);
        this.setData(header);
        for (PictureRecord record : (ArrayList<PictureRecord>) this.entries) {
            byte[] recordBytes = new byte[record.getHeaderSize() + 8];
            record.write(recordBytes);
            this.setData(recordBytes);
            // Property bytes follow their record only when present.
            if (record.getProps() == null || record.getProps().getBytes() == null) continue;
            this.setData(record.getProps().getBytes());
        }
    }

    @Override
    void setData(byte[] bytes) {
        int overflow = 0;
        int count = 0;
        int position = 0;
        // copy as much as fits, flushing each full buffer before continuing
        do {
            // If the rest of bytes does not fit, only the free space is copied and overflow is
            // marked; offset is then set to the buffer end, so flushBlock sees a full buffer and
            // adds nothing back to remaining.
            if ((count = bytes.length - position) > this.buffer.length - this.offset) {
                count = this.buffer.length - this.offset;
                overflow = 1;
            } else {
                overflow = 0;
            }
            System.arraycopy(bytes, position, this.buffer, this.offset, count);
            position += count;
            if (overflow == 0) break;
            this.offset = this.buffer.length;
            this.flushBlock();
        } while (true);
        this.offset += count;
        // A buffer that is filled exactly is flushed at once, so the next call starts on a fresh
        // block.
        if (this.offset == this.buffer.length) {
            this.flushBlock();
        }
    }

    void writeTable(AllocationTable table) {
        this.buffer[this.offset + 2] = 6;
        this.buffer[this.offset + 3] = -16;
        System.arraycopy(ByteConverter2.getBytes(table.computeSize()), 0, this.buffer, this.offset + 4, 4);
        this.offset += 8;
        System.arraycopy(ByteConverter2.getBytes(table.getSizeInfo().first), 0, this.buffer, this.offset, 4);
        this.offset += 4;
        System.arraycopy(ByteConverter2.getBytes(table.getEntries().size() + 1), 0, this.buffer, this.offset, 4);
        this.offset += 4;
        System.arraycopy(ByteConverter2.getBytes(table.getSizeInfo().second), 0, this.buffer, this.offset, 4);
        this.offset += 4;
        System.arraycopy(ByteConverter2.getBytes(table.getSizeInfo().third), 0, this.buffer, this.offset, 4);
        this.offset += 4;
        for (Entry entry : (ArrayList<Entry>) table.getEntries()) {
            System.arraycopy(ByteConverter2.getBytes(entry.first), 0, this.buffer, this.offset, 4);
            System.arraycopy(ByteConverter2.getBytes(entry.second), 0, this.buffer, this.offset + 4, 4);
            this.offset += 8;
            // Flushes when the buffer is full or has fewer than 8 bytes left, so an entry pair
            // never straddles two blocks.
            if (this.offset != this.buffer.length && this.offset + 8 <= this.buffer.length) continue;
            this.flushBlock();
        }
    }

    void flushBlock() {
        // Unused tail bytes of a buffer flushed early are added back to remaining, so a later
        // block makes room for them; flushing an 8200-byte buffer at offset 8196 adds 4 and
        // records 8196.
        if (this.offset < this.buffer.length) {
            this.remaining += this.buffer.length - this.offset;
        }
        if (this.offsets == null) {
            this.offsets = new ArrayList();
        }
        ListUtils.add(this.offsets, Integer.valueOf(this.offset));
        if (this.remaining == 0) {
            return;
        }
        // The next buffer takes what is left, capped at blockSize; once remaining reaches 0, no
        // more buffers are made.
        if (this.remaining <= this.blockSize) {
            this.buffer = new byte[this.remaining];
            this.remaining = 0;
        } else {
            this.buffer = new byte[this.blockSize];
            this.remaining -= this.blockSize;
        }
        ListUtils.add(this.blocks, this.buffer);
        this.offset = 0;
    }

    @Override
    void writeTo(RecordWriter13 writer) throws Exception {
        // With no flush, the first record's length is its full data length; otherwise it is the
        // used length recorded at the first flush.
        int firstLength = this.offsets == null ? (int) this.getDataLength() : ((Integer) this.offsets.get(0)).intValue();
        writer.write(this.getType5());
        writer.write((short) firstLength);
        writer.write(this.data);
        if (this.blocks == null) {
            return;
        }
        // Each extra block is written as a type-60 record carrying its used length.
        for (int i = 0; i < this.blocks.size(); ++i) {
            byte[] block = (byte[]) this.blocks.get(i);
            int blockLength;
            // offsets[i + 1] belongs to blocks[i] because offsets[0] belongs to the first array; a
            // block with no recorded offset is written in full.
            if (i + 1 < this.offsets.size()) {
                blockLength = ((Integer) this.offsets.get(i + 1)).intValue();
            } else {
                blockLength = block.length;
            }
            writer.writeUnsignedShort(60);
            writer.write((short) blockLength);
            writer.write(blockLength == block.length ? block : Arrays.copyOf(block, blockLength));
        }
    }
}
