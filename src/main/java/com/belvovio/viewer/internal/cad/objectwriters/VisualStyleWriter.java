/*
 * Writes a visual style object from two buffers that the record supplies, and keeps its own list
 * of reference entries. writeReferences adds at most one soft-owner entry to that list.
 * beforeWrite writes the listed entries as handle references in iteration order; write itself does
 * not call beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class VisualStyleWriter extends ObjectWriterBase {

    protected CadVisualStyle visualStyle;
    /**
     * Holds the entries queued by writeReferences and written out by beforeWrite; the constructor
     * sets it to an empty list.
     */
    private ItemList<IndexEntry> referenceList;

    public VisualStyleWriter(BitBuffer bitBuffer, CadVisualStyle visualStyle, DrawingHeader header) {
        super(127, header);
        setBuffer(bitBuffer);
        this.visualStyle = visualStyle;
        setReferences(new ItemList<IndexEntry>());
    }

    @Override
    public void write() {
        this.getDataBuffer().appendBuffer(visualStyle.y());

        // The owner handle is one past the data position reached after the first buffer, so a
        // position of 40 gives 41.
        this.setOwnerHandle(this.getDataBuffer().getPosition() + 1L);

        this.getDataBuffer().appendBuffer(visualStyle.z());

        this.getHandleStream().flush();
    }

    @Override
    public void writeReferences(HandleEntityCollection entities) {
        // The handle is parsed as base 16 and held in a one-element array so the anonymous
        // predicate can read it.
        if (!Strings.isNullOrEmpty(visualStyle.getSoftOwner())) {
            final long[] softOwnerHandles = {HandleConverter.toLong(visualStyle.getSoftOwner(), 16)};
            ObjectWriterBase softOwnerTableRecord = entities.getByHandle(softOwnerHandles[0]);

            IndexEntry alreadyExists = getReferences().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry entryToCompare) {
                    return entryToCompare.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && entryToCompare.getOffset() == softOwnerHandles[0];
                }
            });

            // The entry is added when the handle resolves to any writer and no soft-pointer entry
            // with that handle is listed yet. An empty or unresolved owner adds nothing.
            if (softOwnerTableRecord != null && alreadyExists == null) {
                IndexEntry indexEntry = new IndexEntry();
                indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                indexEntry.setCount(this.countHandleBytes(softOwnerHandles[0]));
                indexEntry.setOffset(softOwnerHandles[0]);
                getReferences().addItem(indexEntry);
            }
        }
    }

    protected final ItemList<IndexEntry> getReferences() {
        return referenceList;
    }

    protected final void setReferences(ItemList<IndexEntry> referenceList) {
        this.referenceList = referenceList;
    }

    @Override
    protected void beforeWrite() {
        // The iterator is disposed in the finally block when it implements Disposable, even if
        // writing a reference throws.
        Iterator iterator = getReferences().iterator();
        try {
            while (iterator.hasNext()) {
                writeHandleReference((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
