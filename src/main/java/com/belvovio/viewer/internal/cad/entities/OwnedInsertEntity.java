/*
 * Extends the scaled insert with an owned-object count that exists only when the insert's flag is
 * 1. The writeColor hook reads the count right after the flag bit, and writeOwnedObjectCount
 * writes it at the end of writesExtraData. linkReferences is replaced so that each hard-ownership
 * handle whose object is found fills the insert directly, with no chain.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.core.api.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.core.api.cad.engine.system.Disposable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class OwnedInsertEntity extends ScaledInsertEntity {
    private int ownedObjectCount;

    /**
     Gets or sets the owned object count.
     */
    @Tag(text = "OwnedObjectCount")
    protected final int getOwnedObjectCount() {
        return this.ownedObjectCount;
    }

    @Tag(text = "OwnedObjectCount")
    protected final void setOwnedObjectCount(int count) {
        this.ownedObjectCount = count;
    }

    public OwnedInsertEntity(CadInsertObject insertObject, int index, DrawingHeader header) {
        super(insertObject, index, header);
    }

    @Override
    protected void writeColor() {
        if (this.getInsertObject().getFlags() == 1) {
            // When the flag is 0 nothing is read, and the count keeps its previous value.
            this.setOwnedObjectCount(this.readBitLong());
        }
    }

    @Override
    protected void writeOwnedObjectCount() {
        // With flags other than 1 no count is written, matching the read side's test.
        if (this.getInsertObject().getFlags() == 1) {
            this.streamHelper.writeBitLong(this.getOwnedObjectCount());
        }
    }

    @Override
    protected void linkReferences(CadObjectCollection objects) {
        Iterator iterator = this.getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handleRef = (IndexEntry) iterator.next();
                // Every matching object is used, not just the first, and no SeqendWriterBase
                // lookup follows.
                if (handleRef.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    CadObjectLoader objC = objects.getObject(handleRef.getOffset());
                    if (objC != null) {
                        objC.populateInsert(this.getInsertObject());
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
