/*
 * Writes a wipeout variables object: the common header, one bit short for the image frame display
 * flag, then the queued handle references. writeReferences fills the list and write empties it out
 * through beforeWrite, so references appear in the output only if writeReferences ran before
 * write.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class WipeoutVariablesWriter extends ObjectWriterBase {
    private final CadWipeoutVariables wipeoutVariables;
    private ItemList<IndexEntry> referenceList;

    public WipeoutVariablesWriter(BitBuffer bitBuffer, CadWipeoutVariables wipeoutVariables, DrawingHeader header) {
        super(128, header);
        setBuffer(bitBuffer);
        this.wipeoutVariables = wipeoutVariables;
        setReferences(new ItemList<IndexEntry>());
    }

    @Override
    public void write() {
        this.writeExtendedData(wipeoutVariables.getXdataContainer());
        this.getStreamWriter().putInt(0);

        // Number of object reactors for the object
        this.writeBitLong(wipeoutVariables.getNumreactors());

        this.getStreamWriter().putFlag(true);
        this.getStreamWriter().putBit(false);

        this.writeBitShort(wipeoutVariables.getDisplayImageFrameFlag());

        this.beforeWrite();
    }

    @Override
    public void writeReferences(HandleEntityCollection entities) {
        if (!Strings.isNullOrEmpty(wipeoutVariables.getSoftOwner())) {
            // The soft owner handle is parsed as base 16 and added without being looked up or
            // checked for duplicates.
            long softOwnerHandle = HandleConverter.toLong(wipeoutVariables.getSoftOwner(), 16);

            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            indexEntry.setCount(this.countHandleBytes(softOwnerHandle));
            indexEntry.setOffset(softOwnerHandle);
            getReferences().addItem(indexEntry);

            // With one or more reactors the same entry object is appended a second time, so the
            // owner handle is written twice.
            if (wipeoutVariables.getNumreactors() > 0) {
                getReferences().addItem(indexEntry);
            }
        }
    }

    /**
     * The accessor is private here, unlike the protected one in the visual style writer, so
     * subclasses cannot add entries directly.
     */
    private ItemList<IndexEntry> getReferences() {
        return referenceList;
    }

    private void setReferences(ItemList<IndexEntry> referenceList) {
        this.referenceList = referenceList;
    }

    @Override
    protected void beforeWrite() {
        // Entries are written in iteration order, and a Disposable iterator is disposed even when
        // writing an entry throws.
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
