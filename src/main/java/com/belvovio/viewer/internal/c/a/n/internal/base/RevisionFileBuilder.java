/*
 * Assembles the entry of a store file from blocks supplied by a subclass and from the shared
 * revision context. build reserves the first 1024 bytes in the context's chunk allocator, takes
 * the initial data block and the header block, and builds the id pair table. It then fills the
 * file header, whose references point to chunks allocated in the order header, id table, initial
 * data. The used size is read from the allocator only after those allocations, so it covers all of
 * them.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceFromLong;
import com.belvovio.viewer.internal.objectdeclarations.FileRecord;
import com.belvovio.viewer.internal.objectdeclarations.PairTable;
import com.belvovio.viewer.internal.objectdeclarations.RecordList;
import com.belvovio.viewer.internal.objectdeclarations.StpEntry;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.PropertyList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.KeyValuePair;

/**
 * The file data block generator that can build required tables for the StpFile.
 * 
 */
public abstract class RevisionFileBuilder {
    /**
     * Supplies the allocator, settings, header writer, id map and transform; the reservation made
     * in build is read back through it in buildFileHeader, so both calls must reach the same
     * allocator.
     */
    protected abstract IRevisionContext getContext();

    /**
     * Reserving offsets 0 to 1023 first means every later allocate starts at 1024 or beyond. Both
     * blocks must exist before buildFileHeader reads their first property values.
     */
    public StpEntry build() {
        // reserve chunks.
        this.getContext().getChunks().reserve(0, 1024);

        // data objects.
        BodyBlock initial = this.createInitialRecord();

        // header.
        BodyBlock header = this.getContext().getHeaderWriter().getBlock();

        // id table.
        PairTable pairTable = this.buildIdTable();

        // record table.
        RecordList recordList = new RecordList();

        // file header.
        FileRecord fileRecord = this.buildFileHeader(pairTable, initial, header);

        return new StpEntry(fileRecord, pairTable, recordList, initial, header);
    }

    protected abstract BodyBlock createInitialRecord();

    /**
     * Builds file header.
     *
     * @return The file header.
     */
    private FileRecord buildFileHeader(PairTable pairTable, BodyBlock initial, BodyBlock header) {
        FileRecord fileHeader = new FileRecord();

        // Set settings.
        fileHeader.setPrimaryGuidValue(this.getContext().getSettings().getPrimaryGuid().toLong());
        fileHeader.setSecondaryGuidValue(this.getContext().getSettings().getSecondaryGuid().toLong());
        fileHeader.setThirdGuidValue(this.getContext().getSettings().getThirdGuid().toLong());
        fileHeader.setFourthGuidValue(this.getContext().getSettings().getFourthGuid().toLong());

        // The same settings timestamp fills all four timestamp fields.
        fileHeader.setFirstTimestamp(this.getContext().getSettings().getTimestamp());
        fileHeader.setSecondTimestamp(this.getContext().getSettings().getTimestamp());
        fileHeader.setThirdTimestamp(this.getContext().getSettings().getTimestamp());
        fileHeader.setFourthTimestamp(this.getContext().getSettings().getTimestamp());

        fileHeader.setStartChunkRef(ChunkReferenceFromLong.zeroValue());
        fileHeader.setEndChunkRef(ChunkReferenceFromLong.maxValue());

        fileHeader.setPairCount(pairTable.getCount());
        fileHeader.setReserved1(0x0);
        fileHeader.setReserved2(0x0);

        fileHeader.setLimitChunkRef(ChunkReferenceFromLong.maxValue());

        fileHeader.setReserved3(0x0);

        fileHeader.setFlag1(false);
        fileHeader.setFlag2(false);
        fileHeader.setFlag3(false);
        fileHeader.setFlag4(false);
        fileHeader.setZeroGuidValue(Guid3.ZERO.toLong());
        fileHeader.setReserved4(0x0);

        // Set references to header stored file version.
        long headerPos = ((PropertyList) header.getProperties().get_Item(0)).getValue();
        // headerPos, the first property value of the header block, is used both as the length to
        // allocate and as the reference's second value; zero skips the allocation and stores
        // zeroValue. Example: after the reservation in build, headerPos 100 allocates offset 1024
        // and reserves 1024 to 1123.
        fileHeader.setHeaderRef(
                headerPos != 0
                        ? new ChunkReferenceByOffset(this.getContext().getChunks().allocate(headerPos), headerPos)
                        : ChunkReferenceByOffset.zeroValue());

        // Set references to id table.
        long bodyPos = TypeCast.truncate(TypeCast.truncate(pairTable.getLength(), 10) + 0x10, 10);
        // The body length is the table length plus 0x10, so a 48-byte table gives 64 before
        // truncation; after the 100-byte header chunk above, allocate places it at 1124.
        fileHeader.setBodyRef(
                new ChunkReferenceByOffset(
                        this.getContext().getChunks().allocate(
                                TypeCast.truncateToLong(bodyPos, 10)), bodyPos));

        // Set references to initial data object.
        long dataPos = ((PropertyList) initial.getProperties().get_Item(0)).getValue();
        // Allocated after the body chunk, so the initial data lands past both earlier chunks.
        fileHeader.setDataRef(
                new ChunkReferenceByOffset(
                        this.getContext().getChunks().allocate(
                                TypeCast.truncateToLong(dataPos, 10)), dataPos));

        // References to file version stored in trailer part.
        fileHeader.setTrailerRef(ChunkReferenceByOffset.minusOneValue());

        // getUsedSize returns the largest offset plus length among the reserved chunks; in the
        // example above, the 64-byte body at 1124 already gives 1188.
        fileHeader.setUsedSize(this.getContext().getChunks().getUsedSize());
        fileHeader.setReserved5(0x0);

        fileHeader.setPrimaryGuid(new Guid3("ca91a9af-f6fb-4864-9800-371f4387a2fe"));
        fileHeader.setRecordSize(24);
        fileHeader.setSecondaryGuid(new Guid3("7358f53e-59bd-4cfb-8c6d-7c33bd50c081"));
        fileHeader.setReserved6(0x0);
        fileHeader.setAuxRef1(ChunkReferenceByOffset.zeroValue());
        fileHeader.setAuxRef2(ChunkReferenceByOffset.zeroValue());

        // The same constant is written to all four signature fields.
        long sign = 262218389L;
        fileHeader.setSignature1(sign);
        fileHeader.setSignature2(sign);
        fileHeader.setSignature3(sign);
        fileHeader.setSignature4(sign);

        return fileHeader;
    }

    private PairTable buildIdTable() {
        PairTable pairTable = new PairTable();
        for (KeyValuePair<Long, Long> id : this.getContext().getIdMap()) {
            pairTable.add(id.getKey(), id.getValue());
            // After each id map pair, an entry with key 1 holding the transform's hash of the
            // table's current bytes is added, so each hash covers every pair and hash added before
            // it.
            pairTable.add(1, this.getContext().getTransform().computeHash(pairTable.toBytes()));
        }
        return pairTable;
    }
}
