/*
 * Describes a record by an id, start and end offsets and a size, read either from a raw buffer or
 * from given values. Through Counter2 it exposes the id as its position. The buffer layout depends
 * on the format code, and copy rebuilds the end offset using the stored format.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

class RecordHeader2 implements Counter2 {
    private int format;
    private final PackedValue size;
    private PackedValue id;
    private Offset start;
    private Offset end;

    private long flags;

    /**
     Reads the header from a buffer; format 0 stores 64-bit start and end values.
     */
    public RecordHeader2(byte[] buffer, int format) {
        // Format 0 reads the id as a uint32 at byte 0, start and end as uint64 at bytes 8 and 16,
        // and the size as a uint32 at byte 24, so it needs 28 bytes. Any other format reads all
        // four as uint32 at bytes 0, 4, 8 and 12, so it needs 16 bytes.
        this.format = format;
        this.id = new PackedValue(ByteConverter2.toUInt32(buffer, 0));
        if (format == 0) {
            this.start = new Offset(ByteConverter2.toUInt64(buffer, 8));
            this.end = new Offset(ByteConverter2.toUInt64(buffer, 16));
            this.size = new PackedValue(ByteConverter2.toUInt32(buffer, 24));
        } else {
            this.start = new Offset(ByteConverter2.toUInt32(buffer, 4));
            this.end = new Offset(ByteConverter2.toUInt32(buffer, 8));
            this.size = new PackedValue(ByteConverter2.toUInt32(buffer, 12));
        }
    }

    public RecordHeader2(PackedValue id, Offset start, long end, PackedValue size, int format2) {
        this.id = id;
        this.start = start;
        this.end = Offset.of(end, format2);
        this.size = size;
    }

    public RecordHeader2(long id, long start2, long end2, long size2, int format2) {
        this.id = new PackedValue(id);
        // A zero start or end gives a default Offset instead of one built through Offset.of.
        this.start = start2 == 0 ? new Offset() : Offset.of(start2, format2);
        this.end = end2 == 0 ? new Offset() : Offset.of(end2, format2);
        this.size = new PackedValue(size2);
    }

    public final PackedValue getSize() {
        return size;
    }

    public final Offset getEnd() {
        return end;
    }

    public final void setEnd(Offset value) {
        end = value;
    }

    public final Offset getStart() {
        return start;
    }

    public final void setStart(Offset value) {
        start = value;
    }

    public final PackedValue getId() {
        return this.id;
    }

    @Override
    public final int getCount() {
        // A header always counts as one record.
        return 1;
    }

    @Override
    public final long getPosition() {
        return this.getId().getPacked();
    }

    @Override
    public final void seek(long value) {
        // Seeking replaces the id, which is what getPosition reports.
        this.id = new PackedValue(value);
    }

    @Override
    public final Counter2 copy() {
        return new RecordHeader2(this.id, this.start, this.end.getValue(), this.size, this.format);
    }

    public final void setFlags(long value) {
        this.flags = value;
    }
}
