/*
 * Loads and writes a table entity without text styles. isDeferred reads the insertion point but
 * leaves the bit position where it is, and writesExtraData writes the point through
 * writeInsertionPointData. populateReferences sets the block name from the first hard pointer that
 * resolves to a CadBlockRecordBase. Names are read inline from the stream, and the handle position
 * is moved before reads and before handle writes.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class CadTableEntityWriter extends CadReferencedEntity {

    public CadTableEntityWriter(CadTableEntity entity, int objectMapIndex, DrawingHeader drawingHeader) {
        super(entity, objectMapIndex, drawingHeader);

        context = drawingHeader;
        ownerIndex = objectMapIndex;
        tableEntity = entity;
    }

    private final DrawingHeader context;
    private final int ownerIndex;
    /**
     * The same entity passed to the base class, so the insertion point and block name set here
     * land on that shared object.
     */
    private final CadTableEntity tableEntity;

    @Override
    public boolean isDeferred() {
        // Unlike CadTableEntityBlockHandler, this does not jump the bit position to the handle
        // after reading the point.
        readInsertionPoint();
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
        writeInsertionPointData(buffer);
        return true;
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        // The base references are resolved first; then only hard pointers are checked.
        super.populateReferences(objects);
        Iterator iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry indexEntry = (IndexEntry) iterator.next();
                if (indexEntry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    CadBlockRecordBase ownerBlock = TypeHelper.as(objects.getObject(indexEntry.getOffset()), CadBlockRecordBase.class);
                    if (ownerBlock != null) {
                        tableEntity.setBlockName(ownerBlock.getTableObject().getBlockName());
                        // The first block record found sets the name and ends the scan; later hard
                        // pointers are ignored, and the finally block still disposes the iterator.
                        return;
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected void readInsertionPoint() {
        // The point is read into the entity's existing insertion point object.
        readPoint3D(tableEntity.getInsertionPoint());
    }

    /**
     * The point is written through streamHelper; the buffer argument is not used in this body.
     */
    public void writeInsertionPointData(BitBuffer buffer) {
        streamHelper.writeInsertionPoint(tableEntity.getInsertionPoint());
    }

    @Override
    public String readString() {
        return readInlineString();
    }

    @Override
    public void writeName(String value) {
        writeString(value);
    }

    /**
     * Carry out tasks that need to be performed before reading takes place.
     */
    @Override
    protected void beforeRead() {
        // The seek must come first so the inherited beforeRead starts at the handle position.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeHandles(BitBuffer buffer)
    {
        // The handle advances before the base class writes the handles.
        advanceHandle();
        super.writeHandles(buffer);
    }
}
