/*
 * Writes the common part of a non-entity object and its handle references. The constructor takes
 * the type from the placeholder object and creates an empty handle list. addReferenceHandles fills
 * that list. write emits the extended data, hook C, the reactor count, hook E and a false xdata
 * flag, then calls beforeWrite, which writes each collected handle entry. Handles added after
 * write has run are not written by it.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ObjectWithHandlesWriter extends ObjectWriterBase
{
    /**
     Object.
    */
    private CadPlaceholderObject objectData;

    /**
     Array of references to objects in the drawing
    */
    private ItemList<IndexEntry> handles;


    protected final CadPlaceholderObject getObjectData()
    {
        return objectData;
    }

    protected final void setObjectData(CadPlaceholderObject value)
    {
        objectData = value;
    }

    public ObjectWithHandlesWriter(BitBuffer bitBuffer, CadPlaceholderObject data, DrawingHeader header)
    {
        // The type comes from data, so data must be non-null before any field is set.
        super(data.getObjectType(), header);
        this.setStream(bitBuffer);
        setHandles(new ItemList<IndexEntry>());
        setObjectData(data);
    }

    @Override
    public void write()
    {
        // Hooks C and E sit at fixed points in this sequence, so subclasses can insert fields
        // without reordering the rest.
        this.writeXData(getObjectData().getXdataContainer());
        this.writeHookC();
        writeModularInt(getObjectData().getNumreactors());
        this.writeHookE();
        this.getStreamWriter().writeXdataFlag(false);
        // beforeWrite runs last, so subclass overrides that write header fields before calling
        // super place those fields between the xdata flag and the handles.
        this.beforeWrite();
    }

    @Override
    public void addReferenceHandles(final HandleEntityCollection handleCollection)
    {
        // Adds one null reference entry (HANDLE_MINUS_ONE_REFERENCE, count 0, offset 0) unless an
        // identical entry is already present, so repeated calls do not duplicate it.
        if (getHandles().find(new FuncDelegate<IndexEntry>()
        {
            @Override
            public boolean invoke(IndexEntry h)
            {
                return h.getIndex() == HandleCodes.HANDLE_MINUS_ONE_REFERENCE && h.getCount() == 0 && h.getOffset() == 0L;
            }
        })
            == null)
        {
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.HANDLE_MINUS_ONE_REFERENCE);
            entry.setCount(0);
            entry.setOffset(0L);
            getHandles().addItem(entry);
        }

        // A soft owner is recorded only when its string is set, it is parsed with radix 16, it
        // resolves in handleCollection to a DictionaryWithDefaultWriter, and it is not already
        // listed.
        if (!Strings.isNull(getObjectData().getSoftOwner()))
        {
            // single-element array so the value can be read from the anonymous class
            final long[] softOwnerHandles = {HandleConverter.parseHandle(getObjectData().getSoftOwner(), 16)};
            DictionaryWithDefaultWriter dictionary = TypeHelper.as(handleCollection.getByHandle(softOwnerHandles[0]), DictionaryWithDefaultWriter.class);
            // This duplicate check matches on reference kind and offset only; unlike the
            // null-entry check, it ignores the count.
            IndexEntry entry = getHandles().find(new FuncDelegate<IndexEntry>()
            {
                @Override
                public boolean invoke(IndexEntry h)
                {
                    return h.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && h.getOffset() == softOwnerHandles[0];
                }
            });
            if (dictionary != null && entry == null)
            {
                entry = new IndexEntry();
                entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                // The count holds the byte length that countHandleBytes computes for the handle,
                // and the offset holds the handle value itself.
                entry.setCount(this.countHandleBytes(softOwnerHandles[0]));
                entry.setOffset(softOwnerHandles[0]);
                getHandles().addItem(entry);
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

    /**
     Hook called after the extended data, before the reactor count
    */
    protected void writeHookC()
    {
    }

    /**
     Hook called after the reactor count
    */
    protected void writeHookE()
    {
    }

    /**
     Writes the handle references.
    */
    @Override
    protected void beforeWrite()
    {
        // Each collected entry is written in the list's iteration order, and an empty list writes
        // nothing.
        Iterator iterator = getHandles().iterator();
        try
        {
            while (iterator.hasNext())
            {
                this.writeHandleEntry((IndexEntry) iterator.next());
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
