/*
 * Builds the object record list for a drawing from a section descriptor and hands it to the base
 * loader. loadObjects first reads fixed-size record tables, then a range of variable-length
 * records, and only then calls the base load. adjustObject swaps each SurfaceEntityBase record for
 * the loader it creates. bindSettings attaches the handle table to every loader and numbers
 * block-name records and entities with two running counters, so the numbers follow the order in
 * which loaders are bound. The constructor sets the stream, section, factory and handle table that
 * all of these steps use.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList;
import com.belvovio.viewer.internal.core.api.cad.engine.sections.ClassTable;
import com.belvovio.viewer.internal.core.api.cad.engine.sections.HandleTable;
import com.belvovio.viewer.internal.core.api.cad.engine.sections.RangeDesc;
import com.belvovio.viewer.internal.core.api.cad.engine.sections.RecordTable;
import com.belvovio.viewer.internal.core.api.cad.engine.sections.SectionDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class MLeaderBlockReader extends ObjectLinker {
    /**
     * Running number handed to each BlockNameEntity in bindSettings, starting at 0; nothing in
     * this class resets it between loads.
     */
    private int attributeCount = 0;
    /**
     * Running number handed to each CadBlockNameRecord in bindSettings, starting at 0 and kept
     * apart from attributeCount.
     */
    private int blockIndex = 0;
    private SectionDescriptor headerSection;
    private OutputSink stream;
    private HandleTable handleTable;
    /**
     * Factory returned by the getHandleTable override rather than by a handle lookup.
     */
    private CadBaseFactory objectFactory;

    private SectionDescriptor getHeaderSection() {
        return headerSection;
    }

    private void setHeaderSection(SectionDescriptor value) {
        headerSection = value;
    }

    private OutputSink getStream() {
        return stream;
    }

    private void setStream(OutputSink value) {
        stream = value;
    }

    HandleTable getHandleTable2() {
        return handleTable;
    }

    private void setHandleTable(HandleTable value) {
        handleTable = value;
    }

    private CadBaseFactory getObjectFactory() {
        return objectFactory;
    }

    private void setObjectFactory(CadBaseFactory value) {
        objectFactory = value;
    }

    public MLeaderBlockReader(OutputSink stream, SectionDescriptor regions,
                              CadDocument database, DrawingHeader header, CadBaseFactory factory) {
        this.setStream(stream);
        this.setHeaderSection(regions);
        this.setDatabase(database);
        this.setSettings(header);
        this.setEntries(new ObjectRecordList());
        this.setObjectFactory(factory);
        // regions is dereferenced here, so a null descriptor fails at construction; the handle
        // table is taken once and then shared by every bound loader.
        this.setHandleTable(regions.getHandleTable());
    }

    @Override
    protected void resolveReferences(CadObjectCollection table) {
    }

    @Override
    protected void loadObjects(CadObjectCollection table, WaitState token) {
        // Each table in the array is read with its own index as the fixed type id, so table 0 is
        // type 0, table 1 is type 1, and so on.
        for (int j = 0; j < this.getHeaderSection().getRecordTables().length; j++) {
            this.loadEntries(this.getHeaderSection().getRecordTables()[j], j);
        }
        // The single record table is also read with type id 0, so its records share
        // resolveFixedType(0) and handle lookups with the first array table.
        this.loadEntries(this.getHeaderSection().getRecordTable(), 0);
        // The record type given to range records is the range start minus 0x40000000, so a start
        // of 0x40000010 gives 0x10.
        this.loadRange(this.getHeaderSection().getRange(), this.getHeaderSection().getRange().getStart() - 0x40000000);
        // The base load runs only after the tables and the range have queued all their entries.
        super.loadObjects(table, token);
    }

    @Override
    protected boolean acceptsHandle(long value) {
        // Every handle is accepted, so no entry is dropped by handle value.
        return true;
    }

    @Override
    protected CadObjectLoader adjustObject(CadObjectLoader record) {
        // SurfaceEntityBase records are read at once and replaced by the loader they produce; any
        // other record is returned unchanged.
        if (TypeHelper.isInstance(record, SurfaceEntityBase.class)) {
            SurfaceEntityBase partial = TypeHelper.cast(record, SurfaceEntityBase.class);
            // The position is captured before read() so the new loader starts from the position
            // the partial record had on entry.
            long bitPosition = partial.getBitPosition();
            partial.read();
            CadObjectLoader loader = partial.createRecord();
            loader.setBitPosition(bitPosition);
            loader.setStream(partial.getStream());
            loader.setBaseHandle(partial.getBaseHandle());
            loader.setHandle(partial.getHandle());
            // The replacement loader is bound like any other, so it also gets the handle table and
            // a counter number if it is a block-name type.
            this.bindSettings(loader);
            return loader;
        }
        return record;
    }

    @Override
    protected void bindSettings(CadObjectLoader instance) {
        super.bindSettings(instance);
        instance.setObjectLink(this.getHandleTable2());
        // The cast result is tested for null, so a loader that is neither type only gets the
        // handle table, and one that is both takes a number from each counter.
        CadBlockNameRecord blockName = TypeHelper.cast(instance, CadBlockNameRecord.class);
        if (blockName != null) {
            // Post-increment: the first block-name record gets 0, the second 1.
            blockName.setNameCode(blockIndex++);
        }
        BlockNameEntity name = TypeHelper.cast(instance, BlockNameEntity.class);
        if (name != null) {
            name.setBlockNumber(attributeCount++);
        }
    }

    @Override
    protected void prepareTable(CadObjectCollection target) {
    }

    @Override
    protected CadBaseFactory getHandleTable() {
        return this.getObjectFactory();
    }

    private void loadEntries(RecordTable table, int fixedType) {
        int typeId = fixedType;
        // A resolved type of 0 skips the whole table without moving the stream.
        int objectType = ClassTable.getInstance().resolveFixedType(typeId);
        if (objectType != 0) {
            this.getStream().setPosition(table.getPosition());
            // Records are read back to back from the table position, count times recordSize bytes
            // in all, and record j takes its handle from the handle table at index j under the
            // same type id.
            for (int j = 0; j < table.getCount(); j++) {
                byte[] buffer = new byte[table.getRecordSize()];
                this.getStream().read(buffer, 0, buffer.length);
                BitArray2 blArray = ByteConverter2.bitsOf(buffer);
                this.getEntries().addItem(new ObjectRecord(objectType, blArray, 0L, this.getHandleTable2().getHandle(j, typeId), 0L));
            }
        }
    }

    private void loadRange(RangeDesc range, int recordType) {
        this.getStream().setPosition(range.getStart());
        // A new record is only started while more than 32 bytes remain before the range end, so
        // the last 32 bytes are never parsed.
        while (this.getStream().getPosition() < range.getEnd() - 32) {
            long currentBit = this.getStream().getPosition();
            // Each record starts with a one-byte type reference, one ignored byte and a two-byte
            // length that counts from the record start.
            byte[] reference = ByteConverter2.readBytes(this.getStream(), 1);
            int typeRef = reference[0] & 0xFF;
            int objectType = ClassTable.getInstance().resolveVariableType(typeRef);
            ByteConverter2.readBytes(this.getStream(), 1);
            short val = ByteConverter2.readShort(this.getStream(), 2);
            // A length of zero or below, including a two-byte value that reads as a negative
            // short, or a record running past the range end, stops the scan.
            if (val <= 0 || currentBit + val > range.getEnd()) {
                break;
            }
            // Rewinding to the record start makes the buffer include the four header bytes, so val
            // bytes cover the whole record.
            this.getStream().setPosition(currentBit);
            byte[] buffer = ByteConverter2.readBytes(this.getStream(), val);
            // Records whose type resolves to 0 are still read past, so the scan keeps its place,
            // but they are not added.
            if (objectType != 0) {
                BitArray2 blArray = ByteConverter2.bitsOf(buffer);
                // Records of a range are keyed by their negated stream position
                this.getEntries().addItem(new ObjectRecord(objectType, blArray, 0L, (int) -currentBit, recordType));
            }
        }
    }
}
