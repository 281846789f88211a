/*
 * Block record variant that reads and discards one int at the start and writes a zero bit value in
 * its place. When no layout pointer came from the handle references, it finds one by scanning the
 * object collection.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CadBlockLayoutRecord
        extends CadBlockRecordBase {
    public CadBlockLayoutRecord(CadBlockTableObject obj, int index, DrawingHeader drawingHeader) {
        super(obj, index, drawingHeader);
    }

    @Override
    protected void onReadStart() {
        readInt();
    }

    @Override
    protected void onWriteStart() {
        streamHelper.writeBitValue(0L);
    }

    @Override
    protected void resolveReferences(CadObjectCollection objects) {
        // Runs after the base applies its references, so it only fills the pointer when no hard
        // pointer reference set it.
        if (tableObject.getHardPointerToLayout() == null) {
            long currentHandle = getBaseHandle();
            CadLayoutBase layout = null;
            // Takes the first layout after this record, stopping at the next block record.
            for (int handle : objects.getHandles()) {
                // Only handles above this record's own are considered, in the order getHandles
                // yields them.
                if (handle > currentHandle) {
                    CadObjectLoader potentialLayout = objects.getObject(handle);
                    if (TypeHelper.isInstanceOf(potentialLayout, CadLayoutBase.class)) {
                        layout = (CadLayoutBase) potentialLayout;
                        break;
                    } else if (TypeHelper.isInstanceOf(potentialLayout, CadBlockRecordBase.class)) {
                        break;
                    }
                }
            }

            // Falls back to the string 0 when no layout is found.
            tableObject.setHardPointerToLayout(layout != null ? layout.getLayout().getObjectHandle() : "0");
        }
    }
}
