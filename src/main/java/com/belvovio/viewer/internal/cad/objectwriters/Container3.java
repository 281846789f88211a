/*
 * Builds and writes a layer table object from a shared list of IndexEntry handle references.
 * linkHandles fills that list from the layer table and the owner collection, and write then emits
 * xdata, a fixed header and every entry in list order. linkHandles must run before write;
 * otherwise the list is empty, so the soft-ownership count is 0 and no entries are written.
 * Subclasses change the layout only through the empty hooks writeHeaderExtras, writeOwnerFlag and
 * writeExtraFlag, so the sequence in write stays the same.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.lib.core.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.lib.core.impl.handles.ObjectHandle;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.lib.core.impl.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.lib.core.impl.versions.DwgVersion;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Layer table writer to DWG format
 */
public class Container3 extends ObjectWriterBase {
    //region Fields

    private CadLayerTable layerTable;

    //endregion

    //region Properties

    private ItemList<IndexEntry> entries;

    protected final ItemList<IndexEntry> getEntries() {
        return entries;
    }

    protected final void setEntries(ItemList<IndexEntry> value) {
        entries = value;
    }

    //endregion

    //region Constructors

    public Container3(ObjectHandle handle, CadLayerTable table, DwgVersion version) {
        // The base gets the constant 50 and the version. The entry list starts empty and is filled
        // later by linkHandles.
        super(50, version);
        setOwnedObject(handle);
        setEntries(new ItemList<IndexEntry>());
        this.layerTable = table;
    }

    //endregion

    //region Public methods

    /** {@inheritDoc} */
    @Override
    public void write() {
        // The order is fixed: xdata, subclass header extras, a zero modular int, the two subclass
        // flags, the soft-ownership count, then all entries.
        writeXData(this.layerTable.getXdataContainer());
        writeHeaderExtras();
        writeModularInt(0);
        writeOwnerFlag();
        writeExtraFlag();
        // The count covers only SOFT_OWNERSHIP_REFERENCE entries, but writeOwnedEntries writes
        // every entry. With three layers and a resolved hard owner, the count is 3 but five
        // entries are written, including the zero soft pointer.
        writeModularInt(countSoftOwnerEntries());
        writeOwnedEntries();
    }

    @Override
    public void linkHandles(HandleEntityCollection ownerCollection) {
        // A soft pointer with count 0 and offset 0 is looked up first. It is inserted at index 0
        // only when absent, so repeated calls keep exactly one and it leads the written entries.
        IndexEntry zeroHandleEntry = getEntries().find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry entry) {
                return entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && entry.getCount() == 0 && entry.getOffset() == 0L;
            }
        });
        if (zeroHandleEntry == null) {
            zeroHandleEntry = new IndexEntry();
            zeroHandleEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            zeroHandleEntry.setCount(0);
            zeroHandleEntry.setOffset(0L);
            getEntries().insertItem(0, zeroHandleEntry);
        }
        // A null or empty hard owner skips this step. Otherwise the owner string is converted to a
        // handle with base 16.
        if (!Strings.isNullOrEmpty(this.layerTable.getHardOwner())) {
            // The one-element array lets the anonymous predicate below read the handle.
            final long[] handle = {HandleConverter.toHandle(this.layerTable.getHardOwner(), 16)};
            ObjectWriterBase entity = ownerCollection.getByHandle(handle[0]);
            IndexEntry hardEntry = getEntries().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry entry) {
                    return entry.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE && entry.getOffset() == handle[0];
                }
            });

            // The hard-ownership entry is appended only if the handle resolves to a writer in
            // ownerCollection and no hard entry with that offset exists yet. An unresolved handle
            // adds nothing.
            if (entity != null && hardEntry == null) {
                hardEntry = new IndexEntry();
                hardEntry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                hardEntry.setCount(countHandleBytes(handle[0]));
                hardEntry.setOffset(handle[0]);
                getEntries().addItem(hardEntry);
            }
        }
        // Every writer in the collection is visited, but only LayerEntryWriter instances
        // contribute. Each distinct handle gets one soft-ownership entry, appended in collection
        // order.
        Iterator iterator = ownerCollection.iterator();
        try {
            while (iterator.hasNext()) {
                ObjectWriterBase entity = (ObjectWriterBase) iterator.next();
                final LayerEntryWriter[] layerEntry = {TypeHelper.as(entity, LayerEntryWriter.class)};
                if (layerEntry[0] != null) {
                    IndexEntry difEntry = getEntries().find(new FuncDelegate<IndexEntry>() {
                        @Override
                        public boolean invoke(IndexEntry candidate) {
                            return candidate.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE && candidate.getOffset() == layerEntry[0].getHandle();
                        }
                    });
                    // The duplicate check keeps one entry per layer handle, so calling linkHandles
                    // again adds nothing new.
                    if (difEntry == null) {
                        difEntry = new IndexEntry();
                        difEntry.setIndex(HandleCodes.SOFT_OWNERSHIP_REFERENCE);
                        difEntry.setCount(countHandleBytes(layerEntry[0].getHandle()));
                        difEntry.setOffset(layerEntry[0].getHandle());
                        getEntries().addItem(difEntry);
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally when it is Disposable, even if a lookup throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    //endregion

    //region Protected methods

    protected void writeHeaderExtras() {
    }

    /**
     * By default no owner flag is written; subclasses override this to insert it after the zero
     * modular int.
     */
    protected void writeOwnerFlag() {
    }

    protected void writeExtraFlag() {
    }

    protected int countSoftOwnerEntries() {
        return getEntries().findAll(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry entry) {
                return entry.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE;
            }
        }).size();
    }

    @Override
    protected void writeOwnedEntries() {
        // Entries are written in list order, so the zero soft pointer inserted at index 0 comes
        // first.
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                writeEntry((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    //endregion
}
