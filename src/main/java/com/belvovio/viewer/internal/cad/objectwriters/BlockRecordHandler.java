/*
 * Fills this block record writer's list of index entries with the handle references it needs, then
 * writes values derived from that linking. linkHandles looks up other writers in the shared
 * HandleEntityCollection by parsing hexadecimal handle strings. For each reference it adds an
 * IndexEntry of a given reference kind, in most steps only if no entry with the same kind and
 * offset exists yet. While linking it also sets included, dataCount and itemCount, which
 * writeNameFields and writeXdataFlag emit later, so their output depends on linkHandles having run
 * first.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockRecordHandler extends BlockRecordEntryWriter {
    public BlockRecordHandler(BitBuffer dynamicSizeableByteArray, CadBlockTableObject blockTableObject, DrawingHeader header) {
        super(dynamicSizeableByteArray, blockTableObject, header);
    }

    @Override
    public void linkHandles(HandleEntityCollection collection) {
        // This block entity writer supplies the block, entity and end-block handles read in the
        // later steps.
        final BlockEntityWriter blockEntity = findBlockEntity(collection);
        if (!Strings.isNullOrEmpty(getBlockTableObject().getSoftOwner())) {
            // Handles are held as base-16 strings, so an owner of "1F" becomes 31; one-element
            // final arrays let the anonymous predicates read the parsed value.
            final long[] softOwnerHandle = {HandleConverter.toLong(getBlockTableObject().getSoftOwner(), 16)};
            BlockControlWriter blkControlObj = TypeHelper.as(collection.getByHandle(softOwnerHandle[0]), BlockControlWriter.class);
            final IndexEntry[] tmpIndexEntry = {getEntries().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry o) {
                    return o.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && o.getOffset() == softOwnerHandle[0];
                }
            })};
            // A soft pointer to the owner is added only when the owner resolves to a block control
            // writer and no soft pointer with that offset is present, so repeated calls add it
            // once.
            if (blkControlObj != null && tmpIndexEntry[0] == null) {
                IndexEntry indEntry = new IndexEntry();
                indEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                indEntry.setCount(countHandleBytes(softOwnerHandle[0]));
                indEntry.setOffset(softOwnerHandle[0]);
                getEntries().addItem(indEntry);
            }
        }

        // Scans every writer for a dictionary whose soft owner is this record's own handle; the
        // first such dictionary that lacks a hard ownership entry gets one.
        Iterator enumerator = collection.iterator();
        try {
            while (enumerator.hasNext()) {
                final ObjectWriterBase obj = (ObjectWriterBase) enumerator.next();
                final DictionaryWriter[] dictionaryObj = {(DictionaryWriter) ((obj instanceof DictionaryWriter) ? obj : null)};
                if (dictionaryObj[0] != null && !Strings.isNullOrEmpty(dictionaryObj[0].getDictionaryRef().getSoftOwner())) {
                    if (HandleConverter.toLong(dictionaryObj[0].getDictionaryRef().getSoftOwner(), 16) == getHandle()) {
                        IndexEntry indEntry = getEntries().find(new FuncDelegate<IndexEntry>() {
                            @Override
                            public boolean invoke(IndexEntry o) {
                                return o.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE && o.getOffset() == dictionaryObj[0].getHandle();
                            }
                        });
                        if (indEntry == null) {
                            IndexEntry indEntry1 = new IndexEntry();
                            indEntry1.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                            indEntry1.setCount(countHandleBytes(dictionaryObj[0].getHandle()));
                            indEntry1.setOffset(dictionaryObj[0].getHandle());
                            getEntries().addItem(indEntry1);
                            // Linking such a dictionary clears included and ends the scan, so at
                            // most one dictionary entry is added per call; a dictionary that is
                            // already linked does not stop the scan.
                            included = false;
                            break;
                        }
                    }
                }
            }
        } finally {
            // The iterator is disposed whenever it implements Disposable, even if the scan throws.
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        IndexEntry[] tmpIndexEntry1 = {getEntries().find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry o) {
                return o.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && o.getCount() == 0 && o.getOffset() == 0;
            }
        })};
        // An entry with hard pointer kind, count 0 and offset 0 is added once; the predicate
        // matches only that exact entry, so other hard pointers do not suppress it.
        if (tmpIndexEntry1[0] == null) {
            IndexEntry indEntry1 = new IndexEntry();
            indEntry1.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            indEntry1.setCount(0);
            indEntry1.setOffset(0L);
            getEntries().addItem(indEntry1);
        }
        // The block's own handle becomes a hard ownership entry unless one with that offset
        // already exists.
        if (!Strings.isNullOrEmpty(blockEntity.getBlockEntity().getBlockHandle())) {
            final long[] blocKHandle = {HandleConverter.toLong(blockEntity.getBlockEntity().getBlockHandle(), 16)};
            IndexEntry tmpIndexEntry2 = getEntries().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry o) {
                    return o.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE && o.getOffset() == blocKHandle[0];
                }
            });
            if (tmpIndexEntry2 == null) {
                IndexEntry indEntry1 = new IndexEntry();
                indEntry1.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                indEntry1.setCount(countHandleBytes(blocKHandle[0]));
                indEntry1.setOffset(blocKHandle[0]);
                getEntries().addItem(indEntry1);
            }
        }

        // Each entity of the block that has a writer in the collection gets a hard ownership
        // entry; entities with no writer are skipped.
        for (CadEntityBase cEnt : blockEntity.getBlockEntity().getEntities()) {
            final long[] entHandle = {HandleConverter.toLong(cEnt.getObjectHandle(), 16)};
            final ObjectWriterBase handleObj = collection.getByHandle(entHandle[0]);
            final IndexEntry[] tmpIndexEntry2 = {getEntries().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry o) {
                    return o.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE && o.getOffset() == entHandle[0];
                }
            })};
            if (handleObj != null && tmpIndexEntry2[0] == null) {
                IndexEntry indEntry1 = new IndexEntry();
                indEntry1.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                indEntry1.setCount(countHandleBytes(entHandle[0]));
                indEntry1.setOffset(entHandle[0]);
                getEntries().addItem(indEntry1);
                // dataCount rises only for entries added here, so a later call that finds them
                // already present does not raise it again; writeXdataFlag writes this count.
                dataCount++;
            }
        }
        // The end-block handle is linked the same way as the block handle, and only when its
        // string is non-empty.
        if (!Strings.isNullOrEmpty(blockEntity.getBlockEntity().getEndBlockHandle())) {
            final long[] endBlkHandle = {HandleConverter.toLong(blockEntity.getBlockEntity().getEndBlockHandle(), 16)};
            final IndexEntry[] tmpIndexEntry2 = {getEntries().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry o) {
                    return o.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE && o.getOffset() == endBlkHandle[0];
                }
            })};
            if (tmpIndexEntry2[0] == null) {
                IndexEntry indEntry1 = new IndexEntry();
                indEntry1.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                indEntry1.setCount(countHandleBytes(endBlkHandle[0]));
                indEntry1.setOffset(endBlkHandle[0]);
                getEntries().addItem(indEntry1);
            }
        }


        //Collect All Insert Objects
        Iterator insertEnumerator = collection.getOfType(InsertObjectWriter.class).iterator();
        try {
            while (insertEnumerator.hasNext()) {
                InsertObjectWriter insObj = (InsertObjectWriter) insertEnumerator.next();
                // Only inserts whose name equals this block's name, as compared by
                // Strings.areEqual, are linked; all others are skipped.
                if (!Strings.areEqual(insObj.getInsertObject().getName(), blockTableObject.getBlockName())) {
                    continue;
                }
                //Create Index
                IndexEntry indEntry = new IndexEntry();
                // Each matching insert adds a soft pointer entry and raises itemCount on every
                // call, with no lookup for an existing entry first.
                indEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                indEntry.setCount(countHandleBytes(insObj.getHandle()));
                indEntry.setOffset(insObj.getHandle());
                getEntries().addItem(indEntry);
                itemCount++;
            }
        } finally {
            if (TypeHelper.is(insertEnumerator, Disposable.class)) {
                ((Disposable) insertEnumerator).dispose();
            }
        }

        // With a layout handle, a hard pointer entry for it is added when the handle resolves to a
        // layout writer and the soft pointer lookup finds no entry with that offset.
        if (!Strings.isNullOrEmpty(getBlockTableObject().getHardPointerToLayout())) {
            final long[] layoutHandle = {HandleConverter.toLong(getBlockTableObject().getHardPointerToLayout(), 16)};
            LayoutWriter layoutObj = TypeHelper.as(collection.getByHandle(layoutHandle[0]), LayoutWriter.class);
            final IndexEntry[] tmpIndexEntry = {getEntries().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry o) {
                    return o.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && o.getOffset() == layoutHandle[0];
                }
            })};
            if (layoutObj != null && tmpIndexEntry[0] == null) {
                IndexEntry indEntry = new IndexEntry();
                indEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                indEntry.setCount(countHandleBytes(layoutHandle[0]));
                indEntry.setOffset(layoutHandle[0]);
                getEntries().addItem(indEntry);
            }
        } else {
            //Create Index
            IndexEntry indEntry = new IndexEntry();
            // Without a layout handle, an entry of kind 5 with count 0 and offset 0 is added
            // instead, each time this branch is reached.
            indEntry.setIndex(5);
            indEntry.setCount(0);
            indEntry.setOffset(0L);
            getEntries().addItem(indEntry);
        }
    }

    @Override
    protected void writeNameFields() {
        // The name fields consist only of the included flag, which linkHandles sets to false after
        // linking a dictionary owned by this record.
        writeBitBoolean(included);
    }

    @Override
    protected void writeXdataFlag(boolean isXref) {
        if (!isXref) {
            // For non-xref records the entity count gathered by linkHandles is written as a
            // modular integer; xref records write nothing here.
            writeModularInt(dataCount);
        }
    }

    // Numbered paper space and "*D" blocks are written under their shared prefix
    @Override
    protected String resolveBlockName() {
        // A name such as "*Paper_Space2" becomes "*Paper_Space" and "*D12" becomes "*D", while any
        // other name is returned unchanged.
        String name = blockTableObject.getBlockName();
        if (Strings.startsWith(blockTableObject.getBlockName(), "*Paper_Space")) {
            name = "*Paper_Space";
        }
        if (Strings.startsWith(blockTableObject.getBlockName(), "*D")) {
            name = "*D";
        }
        return name;
    }
}
