package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.c.a.n.internal.records3.Chunk;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.NodeSizedReference;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithData;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithEntries;
import com.belvovio.viewer.internal.records3.PropertyList;
import com.belvovio.viewer.internal.records3.ReferenceOnlyRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/**
 * Writes one revision in a fixed order: chunk header, subclass extras, body declaration, record
 * block, optional link references, then the end mark.
 */
abstract class RecordWriterBase implements IRecordWriter {
    // region Fields

    protected final IRevisionContext context;

    // endregion

    // region Constructor

    /**
     * Initializes a new instance of the <see cref="RecordWriterBase"/> class.
     *
     * @param revisionContext The object builder context.
     */
    protected RecordWriterBase(IRevisionContext revisionContext) {
        this.context = revisionContext;
    }
    // endregion

    // region Properties

    /**
     * Gets a value indicating whether this records is compact.
     *
     * @return True if this record is compact otherwise false
     */
    protected abstract boolean getIsCompact();
    // endregion

    // region Build

    /**
     * @param writtenRecords Records collection builder.
     * @param recordId       The record id.
     * @param recordEnd      The record end.
     * @param recordOffset   The record offset.
     * @param blockProvider  Revision block provider.
     * @param idMap          The first level id list.
     */
    @Override
    public void writeRecords(
            List<Element2> writtenRecords,
            ObjectId recordId,
            ObjectId recordEnd,
            int recordOffset,
            BodyProvider<BodyBlock> blockProvider,
            IGenericDictionary<ObjectId, Long> idMap) {
        // Write chunk header.
        writtenRecords.addItem(
                new Chunk(
                        new CommandHeader(0x1E, 0x32, (byte) 1, (byte) 0, (byte) 0),
                        recordId,
                        recordEnd,
                        recordOffset,
                        this.getIsCompact() ? 2 : 0));

        // Write additional data.
        this.writeExtra(writtenRecords);

        // Get body block.
        BodyBlock blockBody = blockProvider.getBody();

        // The first body property must be a PropertyList, and its value gives the length to
        // allocate. Each call reserves a new chunk, so the allocator keeps growing.
        StoreRecord oidStpInfo =
                this.context.getChunks().toReference(TypeCast.truncateToLong(((PropertyList) blockBody.getProperties().get_Item(0)).getValue(), 10));
        // The header size is 4 plus 0x14 plus the store record size, for example 24 plus that
        // size. Item 0's first child must be an ObjectDeclarationWithData, or the cast fails.
        writtenRecords.addItem(
                new ObjectDeclarationWithEntries(
                        new CommandHeader(
                                0xB0,
                                TypeCast.truncate(TypeCast.truncateToInt((byte) 0x4, 6) + TypeCast.truncateToInt((byte) 0x14, 6), 9)
                                        + TypeCast.truncate(oidStpInfo.getSize(), 10),
                                oidStpInfo.getStart().getType(),
                                oidStpInfo.getEnd().getType(),
                                (byte) 2),
                        oidStpInfo,
                        ((ObjectDeclarationWithData) blockBody.getItem(0).getChild(0)).getReference(),
                        blockBody));

        // Block records.
        writtenRecords.addItem(RevisionBuilder.buildRecordBlock(
                blockBody, this.context.getTransform()));

        // Write link id references to data nodes.
        if (idMap != null) {
            // Writes one reference record per map entry, in the dictionary's enumeration order. A
            // null map writes none.
            for (KeyValuePair<ObjectId, Long> pair : idMap) {
                writtenRecords.addItem(
                        new NodeSizedReference(
                                new CommandHeader(0x5A, 0x1C, (byte) 1, (byte) 0, (byte) 0),
                                pair.getKey(),
                                pair.getValue()));
            }
        }

        // Record end mark.
        writtenRecords.addItem(
                new ReferenceOnlyRecord(new CommandHeader(0x1C, 0x04, (byte) 1, (byte) 0, (byte) 0)));
    }

    /**
     * Called after the chunk header and before the body. Subclasses append their own records to
     * the list.
     */
    protected abstract void writeExtra(List<Element2> writtenRecords);
    // endregion
}
