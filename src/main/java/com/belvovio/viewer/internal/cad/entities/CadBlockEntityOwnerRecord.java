/*
 * Variant of the block entity record that wraps read and write in handle positioning and
 * owner-reference steps. Its strings go through readString2 and writeString instead of the
 * parent's text methods. Before the parent resolves references, it scans the handle references for
 * the two relative handle codes and turns each into an absolute handle from the base handle. It
 * then sets the block name entity's soft owner to the handle of the object found at that handle.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadBlockEntityOwnerRecord
        extends CadBlockEntityRecord {
    public CadBlockEntityOwnerRecord(CadBlockNameEntity blockNameEntity, int index, DrawingHeader drawingHeader) {
        super(blockNameEntity, index, drawingHeader);
    }

    @Override
    public void read() {
        // The handle position is rewound first, so the inherited read starts from the rewound
        // position.
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer stream) {
        // Owner references are written before the inherited write, and stream state is synced only
        // after it, so the sync covers everything the parent wrote.
        writeOwnerReferences();
        super.write(stream);
        syncStreamState();
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        Iterator<IndexEntry> iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handle = iterator.next();
                // Stays 0 for any handle code other than the two relative ones, so such entries
                // look up handle 0.
                long nHandle = 0L;
                if (handle.getIndex() == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE) {
                    // Example: base handle 80 with offset 3 gives handle 77.
                    nHandle = getBaseHandle() - handle.getOffset();
                } else if (handle.getIndex() == HandleCodes.HANDLE_MINUS_ONE_REFERENCE) {
                    nHandle = getBaseHandle() - 1L;
                }

                // Once a soft owner is set, non-positive handles are skipped so they cannot
                // replace it; before that, even handle 0 is looked up.
                if (!(getEntity().isSoftOwnerSet() && nHandle <= 0L)) {
                    CadObjectLoader current = objects.getObject(nHandle);
                    // Handles with no loaded object are skipped instead of clearing the owner.
                    if (current == null) {
                        continue;
                    }

                    // Each later match overwrites the owner, so the last resolvable reference
                    // wins.
                    getEntity().setSoftOwner(CadHandleFactory.createHandle(current.getBaseHandle(), "X"));
                }
            }
        } finally {
            if (TypeHelper.is(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        // The parent pass runs only after the soft owner has been settled.
        super.populateReferences(objects);
    }

    /**
     * Paired with setName4 below, which uses writeString, so names are read and written with the
     * same encoding.
     */
    @Override
    public String readString() {
        return readString2();
    }

    @Override
    public void setName4(String value) {
        writeString(value);
    }

    @Override
    protected void beforeRead() {
        // Seeks to the handle before the inherited pre-read step runs.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeHandles(BitBuffer stream) {
        // Advances the handle before the inherited handles are written.
        advanceHandle();
        super.writeHandles(stream);
    }
}
