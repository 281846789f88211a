/*
 * Serializes a dimension association object in two passes over the handles list. linkHandles
 * parses the soft owner, the dimension object and every osnap reference's object handles into soft
 * pointer entries. write emits xdata, the reactor count, flags and each osnap point reference,
 * then calls beforeWrite, which writes the collected entries in list order. linkHandles must run
 * first or no handle entries follow; the list is never cleared, so a second call appends every
 * entry again.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadOsnapPointRef;
import com.belvovio.viewer.internal.core.engines.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.core.engines.cad.impl.runtime.Operators;
import com.belvovio.viewer.internal.core.engines.cad.impl.system.Convert;
import com.belvovio.viewer.internal.core.engines.cad.impl.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Iterator;

public  class DimAssocWriter extends ObjectWriterBase
{
    private final CadDimAssoc dimAssoc;
        /**
         * Handle entries collected by linkHandles and written by beforeWrite; list order is stream
         * order.
         */
        private ItemList<IndexEntry> handles;

        public DimAssocWriter(BitBuffer stream, CadDimAssoc dimAssoc, DrawingHeader header)
        {
        super(119, header ); // object type 0x77 (DIMASSOC)

        setStream( stream );

        this.dimAssoc = dimAssoc;

        setHandles(new ItemList<IndexEntry>());
        }

        @Override
        public void write()
        {
        writeXData(dimAssoc.getXdataContainer());

        // Fixed leading fields; the reactor count written here also sets how many extra owner
        // entries linkHandles adds when a soft owner is set.
        getStreamWriter().writeInt(0);
        writeModularInt(dimAssoc.getNumreactors());
        getStreamWriter().writeFlagB(true);
        getStreamWriter().writeFlag(false);

        writeModularInt(dimAssoc.getAssociativityFlag());

        // Only a stored value of exactly 1 writes true; 0, 2 or any other value writes false.
        writeBitBoolean(dimAssoc.getTransSpaceFlag() == 1);
        // The cast keeps only the low 8 bits, so a type of 300 would be written as 44.
        writeByte((byte) dimAssoc.getRotatedDimensionType());
        // osnap point references
        Iterator iterator = dimAssoc.getOsnapPointRefs().iterator();
        try
        {
            while (iterator.hasNext())
            {
                CadOsnapPointRef item = (CadOsnapPointRef) iterator.next();
                // Goes through the overridable writeString, so subclasses decide the string
                // encoding; DimAssocRecordWriter writes it as raw text.
                writeString(item.getClassName());
                writeByte((byte) item.getObjectOsnapType());
                writeRawShort(item.getMainObjectIdsCount());
                writeRawShort(item.getMainObjectSubentType());
                writeModularInt(item.getIntersctionObjectGsMarker());
                // A zero short is written between the marker and the geometry parameter for every
                // reference.
                writeRawShort((short) 0);
                writeDouble(item.getGeometryParameter());
                writeDouble(item.getOsnapPoint().getX());
                writeDouble(item.getOsnapPoint().getY());
                writeDouble(item.getOsnapPoint().getZ());
                // As with the space flag, only 1 writes true.
                writeBitBoolean(item.hasLastPointRef() == 1);
            }
        }
        finally
        {
            // Disposal happens only for iterators implementing Disposable, and it runs even if a
            // write throws.
            if (Operators.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
            // Handles come last; subclasses override beforeWrite to insert steps between the data
            // fields and the handle entries.
            beforeWrite();
        }

        @Override
        public  void linkHandles(ObjectWriterRegistry controller)
        {
        // Without a soft owner, neither the owner entry nor its per-reactor copies are added.
        if (dimAssoc.isSoftOwnerSet())
        {
            long handle = Convert.parseHandle(dimAssoc.getSoftOwner(), 16);
            IndexEntry refEntry = new IndexEntry();
            refEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            refEntry.setCount(countHandleBytes(handle));
            refEntry.setOffset(handle);
            getHandles().addItem(refEntry);
            // The same entry is added once more for each reactor.
            // For example, 3 reactors give four owner entries.
            for (int i = 0; i < dimAssoc.getNumreactors(); i++)
            {
                // The same IndexEntry object is added each time, so a later change to refEntry
                // would show in every copy.
                getHandles().addItem(refEntry);
            }
        }
        // A null or empty dimension id adds nothing; otherwise one soft pointer entry follows the
        // owner entries.
        if (!Strings.isNullOrEmpty(dimAssoc.getDimensionObjectId()))
        {
            long h = Convert.parseHandle(dimAssoc.getDimensionObjectId(), 16);
            IndexEntry refEntry = new IndexEntry();
            refEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            refEntry.setCount(countHandleBytes(h));
            refEntry.setOffset(h);
            getHandles().addItem(refEntry);
        }
        // handles referenced by the osnap point references
        Iterator iterator = dimAssoc.getOsnapPointRefs().iterator();
        // Each reference's object handles are added in order after the dimension entry; for
        // example, two references with 2 and 1 handles add three entries.
        try
        {
            while (iterator.hasNext())
            {
                Iterator iterator1 = ((CadOsnapPointRef) iterator.next()).getObjectHandles().iterator();
                try
                {
                    while (iterator1.hasNext())
                    {
                        long h = Convert.parseHandle((String) iterator1.next(), 16);
                        IndexEntry refEntry = new IndexEntry();
                        refEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                        refEntry.setCount(countHandleBytes(h));
                        refEntry.setOffset(h);
                        getHandles().addItem(refEntry);
                    }
                }
                finally
                {
                    if (Operators.isInstanceOf(iterator1, Disposable.class))
                    {
                        ((Disposable) iterator1).dispose();
                    }
                }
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

        protected final ItemList<IndexEntry> getHandles()
        {
        return handles;
        }

        protected final void setHandles(ItemList<IndexEntry> value)
        {
        handles = value;
        }

        @Override
        protected  void beforeWrite()
        {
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
