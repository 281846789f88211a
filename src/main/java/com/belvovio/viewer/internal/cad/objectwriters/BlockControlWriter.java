/*
 * Serializes the block control object. It collects handle references to every block record writer
 * in linkHandles, then emits them in write() after a fixed sequence of fields. linkHandles must
 * run before write(): until then the entry list is empty, so the soft-owner count is 0 and no
 * references are written. write() calls three empty hooks: writeEntryHeader, writeOwnerEntries and
 * writeTrailer. The Plain, Flagged, Extended and Alternate subclasses override these hooks, and
 * writeString and writeEntries, to change the layout without reordering the shared steps.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.internal.handles.HandleReference;
import com.belvovio.viewer.internal.c.a.cd.internal.header.FileHeader;
import com.belvovio.viewer.internal.c.a.cd.internal.io.BitStream;
import com.belvovio.viewer.internal.c.a.cd.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Comparer2;
import com.belvovio.viewer.internal.c.a.cd.internal.system.IDisposable;
import com.belvovio.viewer.internal.c.a.cd.internal.system.Ints;
import com.belvovio.viewer.internal.c.a.cd.internal.system.Predicate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Iterator;

class BlockControlWriter extends ObjectWriterBase {

    private final CadBlockTableObject blockTableObject;
    /**
     * Handle references built by linkHandles and written in list order by writeEntries, so the
     * sort in linkHandles decides their order in the stream.
     */
    private ItemList<HandleReference> entries;

    public BlockControlWriter(BitStream stream, CadBlockTableObject blockTableObject, FileHeader header) {
        super(48, header);
        setStream(stream);
        setEntries(new ItemList<HandleReference>());
        this.blockTableObject = blockTableObject;
    }


    /**
     * Writes the entire block.
     */
    @Override
    public void write() {

        writeXData(blockTableObject.getXdataContainer());

        writeEntryHeader();

        writeModularInt(0);

        writeOwnerEntries();
        // The trailer hook sits between the owner entries and the soft-owner count, so a variant
        // can add fields there without moving the count.
        writeTrailer();

        // Count number of soft-owner entries
        int softOwnerCount = countSoftOwnerEntries();
        // The count includes the empty soft-ownership entry that linkHandles may insert. For
        // example, records named *Model_Space and Door, plus a block with entities, give one hard
        // entry, a soft entry for Door and an empty soft entry, so 2 is written here.
        writeModularInt(softOwnerCount);

        writeEntries();
    }

    /**
     * Generates all links from HandleEntityCollection.
     *
     * @param handles The object (entity) collection.
     */
    @Override
    public void linkHandles(HandleEntityCollection handles) {

        Iterator iterator = handles.iterator();
        try {
            while (iterator.hasNext()) {
                final ObjectWriterBase entity = (ObjectWriterBase) iterator.next();
                // A one-element array lets the anonymous predicate below read the current record,
                // since the local variable it captures must be effectively final.
                final BlockRecordWriter2[] holder = new BlockRecordWriter2[1];

                holder[0] = Operators.as(entity, BlockRecordWriter2.class);
                if (holder[0] == null)
                    continue;

                HandleReference foundEntry = getEntries().find(new Predicate<HandleReference>() {
                    @Override
                    public boolean invoke(HandleReference item) {
                        return item.getOffset() == holder[0].getHandle();
                    }
                });

                // A record whose handle already has an entry is skipped, so calling linkHandles
                // again adds no duplicates.
                if (foundEntry != null)
                    continue;

                // The name is upper-cased before the substring tests, so *Model_Space becomes
                // *MODEL_SPACE and gets a hard-ownership code. Every other name, such as Door,
                // gets a soft-ownership code.
                String blockName2 = Strings.toUpper(holder[0].getBlockTableObject().getBlockName());
                int code = Strings.contains(blockName2, "MODEL_SPACE") || Strings.contains(blockName2, "PAPER_SPACE")
                        ? HandleCodes.HARD_OWNERSHIP_REFERENCE : HandleCodes.SOFT_OWNERSHIP_REFERENCE;

                HandleReference entry2 = new HandleReference();
                entry2.setIndex(code);
                // The offset holds the record's handle, and the count is the byte count that
                // countHandleBytes derives from it.
                entry2.setCount(countHandleBytes(holder[0].getHandle()));
                entry2.setOffset(holder[0].getHandle());
                getEntries().addItem(entry2);
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // findIndex gives the position of the first soft-ownership entry, or a negative value when
        // none exists. In that case no empty entry is inserted below.
        int lastSoftOwnerIndex = getEntries().findIndex(new Predicate<HandleReference>() {
            @Override
            public boolean invoke(HandleReference p) {
                return p.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE;
            }
        });

        // Picks any Binding whose block holds at least one entity. If none qualifies, no empty
        // soft-ownership entry is added.
        Binding endBlockEntity = handles.getOfType(Binding.class).find(new Predicate<Binding>() {
            @Override
            public boolean invoke(Binding item) {
                return item.getBlockEntity().getEntities().length > 0;
            }
        });

        // An already present empty soft-ownership entry keeps a second linkHandles call from
        // inserting another one.
        HandleReference emptySoftOwner = getEntries().find(new Predicate<HandleReference>() {
            @Override
            public boolean invoke(HandleReference item) {
                return item.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE && item.getCount() == 0
                        && item.getOffset() == 0L;
            }
        });

        // Insert an empty soft-ownership reference after the first one when some block has entities,
        // unless one is already present
        if (lastSoftOwnerIndex >= 0 && endBlockEntity != null && emptySoftOwner == null) {
            HandleReference entry2 = new HandleReference();
            entry2.setIndex(HandleCodes.SOFT_OWNERSHIP_REFERENCE);
            getEntries().insertItem(lastSoftOwnerIndex + 1, entry2);
        }

        // Entries are grouped by reference code in ascending order, with the zero soft-pointer entry
        // kept first, and writeEntries emits them in this order.
        getEntries().sort(new Comparer2<HandleReference>() {
            @Override
            public int compare(HandleReference left, HandleReference right) {
                boolean leftFirst = isZeroSoftPointer(left);
                boolean rightFirst = isZeroSoftPointer(right);
                // The zero soft pointer outranks every other entry. Two entries that are both or
                // neither zero soft pointers compare by reference code, lower first.
                if (leftFirst != rightFirst)
                    return leftFirst ? -1 : 1;
                return Ints.compare(left.getIndex(), right.getIndex());
            }
        });

        HandleReference header_handle0 = getEntries().find((new Predicate<HandleReference>() {
            @Override
            public boolean invoke(HandleReference item) {
                return item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && item.getCount() == 0 && item.getOffset() == 0L;
            }
        }));

        // If the zero soft pointer is absent, it is inserted at index 0 after the sort, so it ends
        // up first either way.
        if (header_handle0 != null)
            return;

        HandleReference entry = new HandleReference();
        entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
        entry.setCount(0);
        entry.setOffset(0L);
        getEntries().insertItem(0, entry);
    }


    private static boolean isZeroSoftPointer(HandleReference item) {
        return item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && item.getCount() == 0 && item.getOffset() == 0L;
    }

    protected final ItemList<HandleReference> getEntries() {
        return entries;
    }

    protected final void setEntries(ItemList<HandleReference> value) {
        entries = value;
    }

    protected void writeEntryHeader() {
    }

    protected void writeOwnerEntries() {
    }

    protected void writeTrailer() {
    }

    /**
     * Returns count of entries with soft-ownership reference code.
     */
    protected int countSoftOwnerEntries() {
        // Counts by filtering the whole list, so every entry with the soft-ownership code counts,
        // whatever its handle.
        return getEntries().findAll(new Predicate<HandleReference>() {
            @Override
            public boolean invoke(HandleReference item) {
                return item.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE;
            }
        }).size();
    }

    /**
     * Writes all handle references.
     */
    @Override
    protected void writeEntries() {
        // Each entry is written in list order. The iterator is disposed in the finally block when
        // it implements IDisposable.
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                writeEntry((HandleReference) iterator.next());
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

}
