/*
 * Type 2 container body that reads the entity data items of one indexed segment, together with
 * their payloads. read needs children to already hold an EntryTableRecord and a SegmentIndexBody.
 * It finds the segment matching the current record header, reads a 20-byte item header for each
 * live table entry of that segment, locates the payload area, and reads each item's size-prefixed
 * bytes. An item whose size field holds the group marker yields a DataRecordGroup instead, which
 * is also queued in the context's pending list for AcisLoader to fill.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.c.a.cd.internal.acis.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class ObjectDataRecord extends RecordBody {
    private static final byte[] pngSignature = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };
    private EntityDataItem[] entries;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    public final EntityDataItem[] getEntries() {
        return entries;
    }

    private void setEntries(EntityDataItem[] value) {
        entries = value;
    }

    @Override
    public void read(ByteReader reader, Record.ParseContext context) {
        // The table and index must already be among children, because the result of find is used
        // directly.
        EntryTableRecord table = (EntryTableRecord) context.getChildren().find(new FuncDelegate<Record>() {
            @Override
            public boolean invoke(Record candidate) {
                return candidate.getBody().getType() == 1;
            }
        }).getBody();
        SegmentIndexBody index = (SegmentIndexBody) context.getChildren().find(new FuncDelegate<Record>() {
            @Override
            public boolean invoke(Record candidate) {
                return candidate.getBody().getType() == 0;
            }
        }).getBody();
        RecordHeader[] recordHeader = new RecordHeader[] { context.getRecordHeader() };
        SegmentIndexBody.Segment indxSegment = ArrayUtils2.find(SegmentIndexBody.Segment.class, index.getSegments(), new FuncDelegate<SegmentIndexBody.Segment>() {
            @Override
            public boolean invoke(SegmentIndexBody.Segment segment) {
                // The segment must match the header's count as its index and the header's data
                // length as its 32-bit length.
                return segment.getIndex() == recordHeader[0].getCount() && (segment.getLength() & 0xffffffffL) == recordHeader[0].getDataLength();
            }
        });
        // The segment offset is used only when offset plus length lies below the reader limit;
        // otherwise the record header size serves as the base. The item headers start 48 bytes
        // past it.
        long entryBaseOffset = indxSegment != null && indxSegment.getOffset() + TypeHelper.toLong(Long.valueOf(indxSegment.getLength()), 10) < reader.getLimit() ? indxSegment.getOffset() : recordHeader[0].getSize();
        long base = entryBaseOffset + 48L;
        ItemList<EntityDataItem> able = new ItemList<>();
        EntryTableRecord.EntryTableItem entry;
        EntityDataItem prevItem = null;
        for (EntryTableRecord.EntryTableItem current : table.getEntries()) {
            entry = current;
            // Only live entries of the matched segment are read; with no matched segment none are
            // read, and the record ends up with no items.
            if (!entry.isDeleted() && indxSegment != null && (entry.getHandle() & 0xffffffffL) == indxSegment.getIndex()) {
                reader.seek(base + TypeHelper.toLong(Long.valueOf(entry.getOffset()), 10));
                long position = reader.readUInt();
                reader.skip(TypeHelper.toLong(Integer.valueOf(4), 9));
                long handle = reader.readLong();
                long offset = reader.readUInt();
                EntityDataItem newItem = new EntityDataItem();
                newItem.setPosition(position);
                newItem.setHandle(handle);
                newItem.setOffset(offset);
                // Each item is linked to the next one in table order, so that its payload size can
                // be bounded later.
                if (prevItem != null) {
                    prevItem.setLinkedItem(newItem);
                }
                prevItem = newItem;
                able.addItem(newItem);
            }
        }
        // First guess for the payload area is right after the item headers, at 20 bytes each, so 3
        // items put it at base + 60.
        long dataStart = base + TypeHelper.toLong(Long.valueOf((able.size() & 0xffffffffL) * 20L), 10);
        if (indxSegment != null) {
            // scan forward for a known data signature to locate the start of the payload area
            for (long scanPos = dataStart; scanPos < indxSegment.getEnd() - 15L; ++scanPos) {
                reader.seek(scanPos);
                byte[] bytes = reader.readBytes(TypeHelper.toLong(Integer.valueOf(15), 9));
                boolean matches = true;
                for (int i = 0; i < 14; ++i) {
                    // Each of the first 14 window bytes must equal headerA, headerB or
                    // pngSignature at that position. Positions at or past pngSignature's length
                    // pass without comparison.
                    if (((bytes[i] & 255) == (BinaryReader.headerA[i] & 255) || (bytes[i] & 255) == (BinaryReader.headerB[i] & 255) || i >= pngSignature.length || (bytes[i] & 255) == (pngSignature[i] & 255))) continue;
                    matches = false;
                    break;
                }
                if (!matches) continue;
                // The match is the start of a payload's bytes, so the area begins 4 bytes earlier,
                // at that payload's size prefix.
                dataStart = scanPos - 4L;
                break;
            }
        }
        EntityDataItem item;
        Iterator iterator = able.iterator();
        try {
            while (iterator.hasNext()) {
                item = (EntityDataItem) iterator.next();
                long itemPos = dataStart + TypeHelper.toLong(Long.valueOf(item.getOffset()), 10);
                if (!reader.fitsWithin(itemPos)) continue;

                reader.seek(itemPos);
                // Bytes left before the context offset, taken as an unsigned 32-bit difference.
                long remaining = context.getOffset() - reader.getPosition() & 0xffffffffL;
                // The bound is the gap to the next item's offset, capped by remaining. For offsets
                // 0 and 100 with 500 remaining it is 100, so a size of 90 fits (90 + 4 ≤ 100)
                // while 97 does not.
                long limit = (item.getLinkedItem() != null ? MathOps.minUnsigned((item.getLinkedItem().getOffset() & 0xffffffffL) - (item.getOffset() & 0xffffffffL) & 0xffffffffL, remaining) : remaining) & 0xffffffffL;
                Object payload = null;
                try {
                    long size = reader.readUInt();
                    // A size that does not fit and is not the marker 3138415537 leaves the payload
                    // null; buildEntries then treats the item as a handle without data.
                    if ((size & 0xffffffffL) + 4L <= limit) {
                        payload = reader.readBytes(TypeHelper.toLong(Long.valueOf(size), 10));
                    } else if (size == 3138415537L) {
                        ObjectDataRecord.DataRecordGroup group = readDataGroup(reader);
                        context.getPending().addItem(group);
                        payload = group;
                    }
                } catch (RuntimeException e) {
                    // A failed read stores an empty array rather than null, so the item still
                    // starts an entry in AcisData.buildEntries.
                    payload = new byte[0];
                }
                item.setPayload(payload);
            }
        }
        finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        setEntries((EntityDataItem[]) able.toArray(new EntityDataItem[0]));
    }

    /**
     * The group is laid out as an 8-byte handle, a 4-byte count, one discarded 4-byte value,
     * reserved, extra, 8 skipped bytes, then count handle/value pairs of 8 bytes each. Item data
     * stays null until AcisLoader fills it.
     */
    private static DataRecordGroup readDataGroup(ByteReader reader) {
        DataRecordGroup group = new DataRecordGroup();
        group.setHandle(reader.readLong());
        group.setCount(reader.readUInt());
        reader.readUInt();
        group.setReserved(reader.readUInt());
        group.setExtra(reader.readUInt());
        reader.skip(TypeHelper.toLong(Integer.valueOf(8), 9));
        // The count is checked against the inclusive span to the limit before the array is
        // allocated; for example, a count of 10 needs 80 bytes.
        if ((group.getCount() & 0xffffffffL) * 8L > reader.getLimit() - reader.getPosition() + 1L) {
            throw new IllegalArgumentException("Item count exceeds available data");
        }
        long index = 0;
        DataRecordGroup.DataRecordItem[] items = new DataRecordGroup.DataRecordItem[(int) group.getCount()];
        while (index < (group.getCount() & 0xffffffffL)) {
            long handle = reader.readUInt();
            long value = reader.readUInt();
            items[(int) index] = new DataRecordGroup.DataRecordItem();
            items[(int) index].setHandle(handle);
            items[(int) index].setValue(value);
            ++index;
        }
        group.setItems(items);
        return group;
    }

    public static class DataRecordGroup {
        private long handle;
        private long count;
        private long reserved;
        private long extra;
        private DataRecordItem[] items;

        public final void setHandle(long value) {
            handle = value;
        }

        public final long getCount() {
            return count;
        }

        public final void setCount(long value) {
            count = value;
        }

        public final void setReserved(long value) {
            reserved = value;
        }

        public final void setExtra(long value) {
            extra = value;
        }

        public final DataRecordItem[] getItems() {
            return items;
        }

        public final void setItems(DataRecordItem[] value) {
            items = value;
        }

        /**
         * data is filled by AcisLoader from a BinaryRecord and concatenated by
         * AcisData.buildEntries.
         */
        public static class DataRecordItem {
            private long handle;
            private long value;
            private byte[] data;

            public final long getHandle() {
                return handle;
            }

            public final void setHandle(long value) {
                handle = value;
            }

            public final void setValue(long value) {
                this.value = value;
            }

            public final byte[] getData() {
                return data;
            }

            public final void setData(byte[] value) {
                data = value;
            }
        }
    }

    /**
     * Item header read from the segment. offset places the payload within the payload area,
     * linkedItem is the next item and bounds the payload's size, and payload holds a byte[], a
     * DataRecordGroup or null.
     */
    public static class EntityDataItem {
        private long position;
        private long handle;
        private long offset;
        private EntityDataItem linkedItem;
        private Object payload;

        public final void setLinkedItem(EntityDataItem value) {
            linkedItem = value;
        }

        public final void setPayload(Object value) {
            payload = value;
        }

        public final void setPosition(long value) {
            position = value;
        }

        public final void setHandle(long value) {
            handle = value;
        }

        public final long getHandle() {
            return handle;
        }

        public final void setOffset(long value) {
            offset = value;
        }

        public final long getOffset() {
            return offset;
        }

        public final EntityDataItem getLinkedItem() {
            return linkedItem;
        }

        public final Object getPayload() {
            return payload;
        }
    }
}
