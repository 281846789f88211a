/*
 * Writes the vport table object: write emits xdata, a prefix hook, a zero count, two flag hooks,
 * the number of soft ownership handles and then every handle entry. collectOwnerHandles fills the
 * handle list with one null soft pointer and one soft ownership entry per VportViewWriter found
 * among the references. It must run before write, or the count and the list stay empty. Subclasses
 * change the output only through the empty hooks and beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class VportTableWriter extends ObjectWriterBase {
    private final CadVportTableObject vportTable;
    /**
     * Handle entries written by beforeWrite; the constructor starts the list empty and
     * collectOwnerHandles appends to it.
     */
    private ItemList<IndexEntry> handles;

    protected final ItemList<IndexEntry> getHandles() {
        return handles;
    }

    protected final void setHandles(ItemList<IndexEntry> value) {
        handles = value;
    }

    public VportTableWriter(BitBuffer buffer, CadVportTableObject obj, DrawingHeader header)  {
        // Uses object code 64 and sets the stream after super, since this parent constructor takes
        // no buffer.
        super(64, header);
        this.setStream(buffer);
        this.setHandles(new ItemList<IndexEntry>());
        this.vportTable = obj;
    }

    @Override
    public void write() {

        this.writeXData(this.vportTable.getXdataContainer());
        this.writePrefixFields();
        this.writeModularInt(0);
        this.writeFirstFlag();
        this.writeSecondFlag();
        // Only soft ownership entries are counted, so the null soft pointer is written but not
        // counted.
        this.writeModularInt(this.countSoftOwners());
        this.beforeWrite();
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection references) {

        // make sure a null soft pointer entry is present
        final IndexEntry nullPointer = (this.getHandles().find(
                new FuncDelegate<IndexEntry>() {
                    @Override
                    public boolean invoke(IndexEntry h) {
                        return h.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE
                                && h.getCount() == 0
                                && h.getOffset() == 0;
                    }
                }));

        // The entry is added only when absent, so repeated calls keep a single null pointer.
        if (nullPointer == null) {
            IndexEntry entity = new IndexEntry();
            entity.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entity.setCount(0);
            entity.setOffset(0);
            this.getHandles().addItem(entity);
        }

        Iterator iterator = references.iterator();
        try {
            while (iterator.hasNext()) {
                ObjectWriterBase dicObject = (ObjectWriterBase) iterator.next();
                // The cast yields null for any writer that is not a VportViewWriter, and the
                // one-element final array lets the anonymous predicate below read it.
                final VportViewWriter[] viewPort = new VportViewWriter[]{TypeHelper.cast(dicObject, VportViewWriter.class)};

                if (viewPort[0] == null) {
                    continue;
                }

                final IndexEntry portHandle = (this.getHandles().find(
                        new FuncDelegate<IndexEntry>() {
                            @Override
                            public boolean invoke(IndexEntry h) {
                                return h.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE
                                        && h.getOffset() == viewPort[0].getHandle();
                            }
                        }));

                // A viewport whose handle already has a soft ownership entry is skipped, so each
                // viewport handle appears once.
                if (portHandle != null) {
                    continue;
                }

                IndexEntry entity = new IndexEntry();

                entity.setIndex(HandleCodes.SOFT_OWNERSHIP_REFERENCE);
                entity.setCount(countHandleBytes(viewPort[0].getHandle()));
                entity.setOffset(viewPort[0].getHandle());
                this.getHandles().addItem(entity);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    /**
     * Empty hooks that subclasses override to add fields at fixed points in write.
     */
    protected void writePrefixFields() {

    }

    protected void writeFirstFlag() {

    }

    protected void writeSecondFlag() {

    }

    /**
     * With the null pointer and viewports at handles 5 and 9, the list holds three entries and
     * this returns 2.
     */
    protected int countSoftOwners() {

        return this.getHandles().findAll(
                new FuncDelegate<IndexEntry>()
                {
                    @Override
                    public boolean invoke(IndexEntry h)
                    {
                        return h.getIndex() ==  HandleCodes.SOFT_OWNERSHIP_REFERENCE;
                    }
                }).size();
    }

    @Override
    protected void beforeWrite() {
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                this.writeCadValue((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
