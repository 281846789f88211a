/*
 * Writes the object map section: for each object record it emits a size, a type code, the handle,
 * the raw object data, byte padding and a CRC-16, noting where each entry began. Those start
 * offsets are then sorted by handle and turned into handle and offset differences from the
 * previous entry, which go to the entity sink. writeShortValue, writeShortOffset, setPosition,
 * advanceOffset, computeOffsetDelta and getEntrySize are hooks; in this class the position and
 * offset hooks do nothing and computeOffsetDelta returns 0, so subclasses supply the per-entry
 * offset handling.
 */
package com.belvovio.viewer.internal.c.a.cd.g.objectmap;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.checksum.Checksum;
import com.belvovio.viewer.internal.c.a.cd.g.header.CellType;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.tables.SectionContext;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class BaseObjectMapWriter extends CadDataWriter {
    /**
     * Source object records, written in the list's own order; only the delta list is sorted by
     * handle.
     */
    private ObjectRecordList entries;

    protected final ObjectRecordList getEntries() {
        return entries;
    }

    protected final void setEntries(ObjectRecordList value) {
        entries = value;
    }

    /// <summary>
    /// Object map table data, which is linked with objects. Used for writing delta.
    /// </summary>
    private EntityCollection sink;

    /**
     * Receives one CellType per written entry, in ascending handle order, from
     * writeDeltaEntries().
     */
    protected final EntityCollection getSink() {
        return sink;
    }

    protected final void setSink(EntityCollection value) {
        sink = value;
    }

    /**
     * Gives the type code written for each record's object type; never null after construction.
     */
    private SectionContext handleMap;

    protected final SectionContext getHandleMap() {
        return handleMap;
    }

    protected final void setHandleMap(SectionContext value) {
        handleMap = value;
    }

    public BaseObjectMapWriter(DrawingHeader dwgHeader, BitBuffer stream, ObjectRecordList rawEntries, EntityCollection entitySink, SectionContext handleMap) {
        super(dwgHeader);
        super.replaceStream(stream);
        setEntries(rawEntries);
        setSink(entitySink);
        SectionContext tempVar = handleMap;
        // A null handle map is replaced by an empty SectionContext, so getHandleMap() always
        // returns a value.
        setHandleMap(tempVar != null ? tempVar : new SectionContext());
    }

    /**
     * Writes object map data to stream.
     */
    @Override
    public void write() {
        this.writeBitLongLong(0xdca);
        ItemList<CellType> cells = new ItemList<CellType>();

        for (ObjectRecord curr : this.getEntries()) {
            // Start of this entry in bits, one past the current stream position; the CRC covers
            // bits from here on and the cell offset is this value divided by 8.
            long position = super.getStream().getPosition() + 1;

            writeShortOffset(this.getEntrySize(curr));
            // Asked for before advanceOffset() runs, so it sees the record's length from before
            // this entry is written.
            long valuebits = computeOffsetDelta(curr);

            long prevPosition = super.getStream().getPosition();
            this.setPosition(valuebits);
            // Passes the number of bits setPosition() just wrote; in this class nothing is
            // written, so the value is 0.
            advanceOffset(curr, super.getStream().getPosition() - prevPosition);

            this.writeShortValue(this.getHandleMap().getTypeCode(curr.getObjectType()));

            // Writes the handle as its significant byte count followed by the handle value.
            this.writeCadValue(this.createEntryRecord(curr));
            super.getStream().appendBuffer(curr.getData());
            // Pads the record data out to a byte boundary so the CRC starts on complete bytes.
            super.getStream().padToByte(true);
            this.writeCrc(position);
            CellType cell = new CellType();
            cell.setHandle(curr.getHandle());
            // Bit position converted to a byte offset with integer division, so a start at bit 803
            // gives offset 100.
            cell.setOffset(position / 8);
            cells.addItem(cell);
        }

        this.writeDeltaEntries(cells);
    }

    protected void writeShortValue(int value) {
        super.writeRawShort((short) value);
    }

    protected void writeShortOffset(long value) {
        super.writeSpecialShort((short) value);
    }

    protected void setPosition(long value) {

    }

    /**
     * Copies all bits written so far, takes the slice from startPosition to the end, packs it into
     * bytes and appends its CRC-16 as a special short. Because the CRC comes last, it is not
     * itself part of the checksum.
     */
    protected void writeCrc(long startPosition) {
        BitArray2 fullBitsStream = super.getStream().copyBits();
        BitArray2 toComputeCrc = new BitArray2(fullBitsStream, startPosition, fullBitsStream.getLength() - startPosition);
        byte[] bytes = ByteConverter2.bitsToBytes(toComputeCrc, 0L);
        Checksum crc16 = new Checksum();
        this.writeSpecialShort((short) crc16.compute(bytes, 0L, bytes.length));
    }

    protected int getEntrySize(ObjectRecord entry) {
        // Size in bytes: one, the handle's significant bytes plus one, and the data in whole
        // bytes. A 2-byte handle with 64 data bits gives 1 + 2 + 1 + 8 = 12; any data bits beyond
        // a whole byte are dropped by the division.
        return (1 + (this.getSignificantByteCount(entry.getHandle()) + 1 + ((int) entry.getData().getLength() / 8)));
    }

    /**
     * Creates new object map entry record;
     *
     * @param entry Source object record;
     * @return Converted object map entry;
     */
    private IndexEntry createEntryRecord(ObjectRecord entry) {
        long handle = entry.getHandle();
        int significantByteCount = this.getSignificantByteCount(handle);

        IndexEntry record = new IndexEntry();
        record.setCount(significantByteCount);
        record.setOffset(handle);
        return record;
    }

    /**
     * Returns one more than the highest index holding a nonzero byte in the handle's 8-byte form,
     * or 0 for handle 0. With the least significant byte first, 0x1234 gives 2.
     */
    protected final int getSignificantByteCount(long handle) {
        int prevIndex = 0;
        byte[] bytes = BitConverter2.getBytesInt64(handle);

        for (int i = bytes.length - 1; i >= 0; i--) {
            if ((bytes[i] & 0xff) > 0) {
                prevIndex = i + 1;
                break;
            }
        }

        return prevIndex;
    }

    protected void advanceOffset(ObjectRecord entry, long prevStreamValue) {
    }

    /// <summary>
    /// Get difference between position of pointer before handle and its value and current pointer position;
    /// </summary>
    /// <param name="prevItem">Previous item;</param>
    protected long computeOffsetDelta(ObjectRecord prevItem) {
        // Offset delta is 0 here, so setPosition() receives 0.
        return 0;
    }

    private void writeDeltaEntries(ItemList<CellType> entries) {
        // With no entries, nothing is added to the sink.
        if (entries.size() == 0) {
            return;
        }

        // Sort entries;
        entries.sort(new Comparer2<CellType>() {
            @Override
            public int compare(CellType x, CellType y) {
                return CadHandleFactory.compare(x.getHandle(), y.getHandle());
            }
        });
        CellType firstDeltaEntry = entries.get_Item(0);
        // The first entry has no predecessor, so its deltas are its absolute handle and offset.
        firstDeltaEntry.setHandleDelta(firstDeltaEntry.getHandle());
        firstDeltaEntry.setOffsetDelta(firstDeltaEntry.getOffset());
        getSink().addEntity(firstDeltaEntry);

        for (int i = 1; i < entries.size(); i++) {
            CellType current = entries.get_Item(i);
            CellType prev = entries.get_Item(i - 1);
            // For handles 5 and 9 at offsets 100 and 140, the second entry gets handle delta 4 and
            // offset delta 40.
            current.setHandleDelta(current.getHandle() - prev.getHandle());
            current.setOffsetDelta(current.getOffset() - prev.getOffset());

            getSink().addEntity(entries.get_Item(i));
        }
    }
}
