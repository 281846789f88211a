/*
 * Serializes a ScaleObject. write emits its data fields in a fixed order and then calls
 * beforeWrite, which outputs either the object's proxy data or the handle entries gathered by
 * addReferences. addReferences asks the HandleEntityCollection whether a writer exists for the
 * soft owner, then puts one handle entry at the head of the list, chosen by the enabled flag.
 * Subclasses fill the writeSubclassData and writeExtraFlags hooks. Each writer owns its reference
 * list, so addReferences has to run before write for its entries to appear in the output.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.components.drawing.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.components.drawing.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.ScaleObject;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BaseEntityWriter extends ObjectWriterBase {
    /**
     * Handle entries in output order; beforeWrite writes them front to back, so an entry inserted
     * at index 0 is written first.
     */
    private ItemList<IndexEntry> references;
    protected ScaleObject entity;

    public BaseEntityWriter(BitBuffer stream, ScaleObject entity, DrawingHeader header) {
        super(106, header);
        replaceStream(stream);
        this.entity = entity;
        setReferences(new ItemList<IndexEntry>());
    }

    /**
     * Fields leave in this order: xdata, the subclass hook, reactor count, the extra-flags hook, a
     * false bit, then scale type, description, low and high scale, and enabled. Reordering these
     * calls changes the emitted layout.
     */
    @Override
    public void write() {
        writeXData(entity.getXdataContainer());
        writeSubclassData();
        this.writeModularInt(entity.getNumreactors());
        writeExtraFlags();
        getStreamWriter().writeBitBoolean(false);
        this.writeRawShort(entity.getScaleType());
        this.writeString(entity.getDescription());
        this.writeDouble(entity.getScaleLow());
        this.writeDouble(entity.getScaleHigh());
        this.writeBitBoolean(entity.getEnabled());

        // References come last, after every data field.
        beforeWrite();
    }

    /**
     * Repeated calls add no duplicates, because each entry is looked up first and added only when
     * it is missing.
     */
    @Override
    public void addReferences(HandleEntityCollection collection) {
        // Held in a one-element array so the anonymous predicate below can read it. It stays 0
        // when no soft owner is set.
        long[] softOwner = {0};
        if (!Strings.isNullOrEmpty(entity.getSoftOwner())) {
            // The owner is a hex string, e.g. "2F" parses to 47.
            softOwner[0] = HandleConverter.parseLong(entity.getSoftOwner(), 16);
            ObjectWriterBase writer = collection.getByHandle(softOwner[0]);
            IndexEntry refSoft = getReferences().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry p) {
                    return p.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && p.getOffset() == softOwner[0];
                }
            });
            // The soft pointer is added only if the collection holds a writer for that handle and
            // the list has no soft pointer with the same offset.
            if (writer != null && refSoft == null) {
                IndexEntry e = new IndexEntry();
                e.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                e.setCount(countHandleBytes(softOwner[0]));
                e.setOffset(softOwner[0]);
                getReferences().addItem(e);
            }
        }
        // A null enabled flag takes the else branch, the same as false.
        if (entity.getEnabled() != null && entity.getEnabled()) {
            IndexEntry refHandle0 = getReferences().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry p) {
                    return p.getIndex() == HandleCodes.HANDLE_MINUS_ONE_REFERENCE;
                }
            });
            // Only one handle-minus-one entry is kept, so later calls return here.
            if (refHandle0 != null) return;

            IndexEntry e = new IndexEntry();
            e.setIndex(HandleCodes.HANDLE_MINUS_ONE_REFERENCE);
            getReferences().insertItem(0, e);
        }
        else {
            IndexEntry refHandle0 = getReferences().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry p) {
                    return p.getIndex() == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE;
                }
            });
            if (refHandle0 != null) return;
            // The offset is relative to the soft owner, e.g. handle 0x2A with owner 0x20 gives 10.
            // With no owner, softOwner[0] is 0 and the delta is the full handle.
            long delta = getHandle() - softOwner[0];
            IndexEntry e = new IndexEntry();
            e.setIndex(HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE);
            e.setCount(countHandleBytes(delta));
            e.setOffset(delta);
            getReferences().insertItem(0, e);
        }
    }
    protected final ItemList<IndexEntry> getReferences() {
        return references;
    }

    protected final void setReferences(ItemList<IndexEntry> value) {
        references = value;
    }

    protected void writeSubclassData() {
    }

    protected void writeExtraFlags() {
    }

    @Override
    protected void beforeWrite() {
        // Proxy data replaces the reference list entirely, and no handle entries are written in
        // that case.
        if (entity.getProxyData() != null) {
            getStream().writeProxyData(entity.getProxyData());
            return;
        }

        Iterator iterator = getReferences().iterator();
        try {
            while (iterator.hasNext()) {
                writeEntry((IndexEntry) iterator.next());
            }
        } finally {
            // The iterator is disposed even when writeEntry throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
