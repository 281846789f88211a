/*
 * Block name variant that resolves a soft owner from its handle references before the base
 * reference pass. Handle I/O is wrapped with rewind, seek, advance and sync calls, and strings use
 * the readString2/writeString2 pair.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.components.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.components.vendor.cad.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

import java.util.Iterator;

public class BlockNameSoftOwnerHandler extends BlockNameHandler {
    public BlockNameSoftOwnerHandler(CadBlockNameEntity entity, int index, DrawingHeader header) {
        super(entity, index, header);
    }

    @Override
    public void read() {
        // Rewinds before the base read so reading starts at the expected handle position.
        rewindHandle();
        super.read();
    }

    @Override
    public void write(final BitBuffer buffer) {
        // Owner references are written before the body, and the state sync runs after it.
        writeOwnerReferences();
        super.write(buffer);
        syncStreamState();
    }

    @Override
    public void populateReferences(final CadObjectCollection references) {
        // Each reference may set the soft owner, so when several references resolve, the last one
        // wins.
        Iterator iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry r = (IndexEntry) iterator.next();
                // Stays 0 for any reference code other than the two handled below.
                long handle = 0;
                if (r.getIndex() == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE) {
                    // Relative to the base handle, e.g. base 0x50 with offset 3 gives 0x4D.
                    handle = getBaseHandle() - r.getOffset();
                } else if (r.getIndex() == HandleCodes.HANDLE_MINUS_ONE_REFERENCE) {
                    // The handle just below the base, e.g. 0x50 gives 0x4F.
                    handle = getBaseHandle() - 1;

                }
                /* Skip when the soft owner is already set and no handle was resolved. */
                if (getEntity().isSoftOwnerSet() && handle <= 0) {
                    continue;
                }

                // When the soft owner is not yet set, the lookup runs even with handle 0.
                CadObjectLoader obj = references.getObject(handle);
                // Unresolved handles leave the soft owner unchanged.
                if (obj == null) {
                    continue;
                }

                getEntity().setSoftOwner(CadHandleFactory.create(obj.getBaseHandle(), "X"));
            }
        } finally {
            // The finally block disposes the iterator when it supports disposal, even if the loop
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The soft owner is set before the base pass runs.
        super.populateReferences(references);
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    public void writeString(String value) {
        writeString2(value);
    }

    @Override
    protected void beforeRead() {
        // Seeks to the handle before the base pre-read step.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(final BitBuffer buffer) {
        // Advances the handle before the extended data is read.
        advanceHandle();
        super.readXdata(buffer);
    }
}
