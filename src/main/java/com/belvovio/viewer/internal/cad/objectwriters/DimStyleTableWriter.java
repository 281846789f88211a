/*
 * Writes the dimension style control object, type 68, whose handle list points at every
 * DimStyleTableEntry writer in the registry. linkHandles must run before write: it fills the
 * handles list that countSoftOwners reads and beforeWrite emits, so calling write first gives a
 * count of 0 and no handle entries. write lays out xdata, then three overridable optional groups
 * around a zero modular int, then the soft owner count and the handles. Subclasses vary the output
 * through the optional groups, writeString, beforeWrite or write itself.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.core.engines.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.core.engines.cad.impl.runtime.Operators;
import com.belvovio.viewer.internal.core.engines.cad.impl.system.Comparer;
import com.belvovio.viewer.internal.core.engines.cad.impl.system.Disposable;
import com.belvovio.viewer.internal.core.engines.cad.impl.system.Integers;
import com.belvovio.viewer.internal.core.engines.cad.impl.system.Predicate;

import java.util.Iterator;

 class DimStyleTableWriter extends ObjectWriterBase
{
    private final CadDimensionStyleTable dimStyleTable;
        private ItemList<IndexEntry> handles;

        public DimStyleTableWriter(BitBuffer stream, CadDimensionStyleTable dimTable, DrawingHeader header)
        {
        super(68, header); // object type 0x44 (dimension style control object)
        setStream( stream );
        setHandles(new ItemList<IndexEntry>());
        this.dimStyleTable = dimTable;
        }

        @Override
        public  void write()
        {
            writeXData(dimStyleTable.getXdataContainer());

            writeOptionalGroupA();

            writeModularInt(0);

            writeOptionalGroupB();

            writeOptionalGroupC();

            writeModularInt(countSoftOwners());
            beforeWrite();
        }

        @Override
        public  void linkHandles(ObjectWriterRegistry controller)
        {
            // With no entry writers registered the list stays empty: no empty soft pointer is
            // inserted and the count written is 0.
            ItemList entries = controller.getOfType(DimStyleTableEntry.class);
            if (entries != null && entries.size() > 0)
            {
                Iterator iterator = entries.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        DimStyleTableEntry item = (DimStyleTableEntry) iterator.next();
                        // Each entry writer adds a hard pointer and a soft ownership entry for the
                        // same handle; for example, two entries give four handles before the empty
                        // one is added.
                        IndexEntry refEntry1 = new IndexEntry();
                        refEntry1.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                        refEntry1.setCount(countHandleBytes(item.getHandle()));
                        refEntry1.setOffset(item.getHandle());
                        getHandles().addItem(refEntry1);
                        IndexEntry refEntry2 = new IndexEntry();
                        refEntry2.setIndex(HandleCodes.SOFT_OWNERSHIP_REFERENCE);
                        refEntry2.setCount(countHandleBytes(item.getHandle()));
                        refEntry2.setOffset(item.getHandle());
                        getHandles().addItem(refEntry2);
                    }
                }
                finally
                {
                    if (Operators.isInstanceOf(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }

                // Sorting by code groups entries of the same kind; the order within a group is
                // left to ItemList.sort.
                getHandles().sort(new Comparer<IndexEntry>()
                {
                    @Override
                    public  int compare( IndexEntry x, IndexEntry y)
                    {
                        return Integers.compare(x.getIndex(), y.getIndex());
                    }
                });

                // Only an entry with the soft pointer code, count 0 and offset 0 counts as already
                // present.
                IndexEntry emptyRef = (IndexEntry) getHandles().find(new Predicate<IndexEntry>()
                {
                    @Override
                    public boolean invoke( IndexEntry obj)
                    {
                        return obj.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && obj.getCount() == 0 && obj.getOffset() == 0L;
                    }
                });
                if (emptyRef == null)
                {
                    IndexEntry newEmptyRefEntry = new IndexEntry();
                    newEmptyRefEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                    // Inserted at 0 after sorting, so it comes first whatever the code order; in
                    // the example the four handles become five, and the count stays 2 because only
                    // soft ownership entries are counted.
                    getHandles().insertItem(0, newEmptyRefEntry);
                }
            }
        }

        protected final ItemList<IndexEntry> getHandles()
        {
        return handles;
        }

        protected final void setHandles(ItemList<IndexEntry> value)
        {
        handles = value;
        }

        protected void writeOptionalGroupA()
        {

        }

        protected void writeOptionalGroupB()
        {

        }

        protected void writeOptionalGroupC()
        {

        }

        /**
         * Counts soft ownership entries, which equals the number of registered entry writers after
         * one linkHandles run; a second run doubles it because the list is never cleared.
         */
        protected int countSoftOwners()
        {
        return getHandles().findAll(new Predicate<IndexEntry>()
        {
            @Override
            public boolean invoke( IndexEntry obj)
            {
                    return obj.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE; }
        }).size();
        }

        @Override
        protected void beforeWrite()
        {
        // Entries are written in list order, so the sort and front insertion in linkHandles fix
        // the stream order.
        Iterator iterator = getHandles().iterator();
        try
        {
            while (iterator.hasNext())
            {
                writeEntry((IndexEntry) iterator.next());
            }
        }
        finally
        {
            if (Operators.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        }
}
