/*
 * Loads a table entity. isDeferred reads the insertion point and then jumps the bit position to
 * the handle; writesExtraData writes the insertion point back. After the base call,
 * populateReferences turns each entry of its own handle list that resolves to a TextStyleRecord
 * into a text style name. It then scans the base handle references for the first hard pointer to a
 * CadBlockRecordBase and takes that block's name.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadTableEntityBlockHandler extends CadReferencedEntity {
    private CadTableEntity tableEntity;


    /**
     * This list is separate from the base class's handle references and is read only in
     * populateReferences.
     */
    private final ItemList<IndexEntry> handles;

    public CadTableEntityBlockHandler(CadTableEntity entity, int objectMapIndex, DrawingHeader drawingHeader)
    {
        super(entity, objectMapIndex, drawingHeader);
        tableEntity = entity;
        handles = new ItemList<IndexEntry>();
    }

    @Override
    public boolean isDeferred()
    {
        readPoint3D(tableEntity.getInsertionPoint());

        // After the insertion point, reading jumps straight to the handle position and skips
        // anything in between.
        setBitPosition(getHandle());

        return true;
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);

        Iterator iterator = handles.iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry indexEntry = (IndexEntry) iterator.next();
                // Entries that do not resolve to a TextStyleRecord are skipped without error.
                TextStyleRecord textStyle = TypeHelper.as(objects.getObject(indexEntry.getOffset()), TextStyleRecord.class);
                if (textStyle != null) {
                    tableEntity.getTextStyleNames().addItem(textStyle.getStyleObject().getStyleName());
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A second iterator over the base handle references, disposed in its own finally block.
        Iterator refIterator = getHandleRefs().iterator();
        try {
            while (refIterator.hasNext()) {
                IndexEntry indexEntry = (IndexEntry) refIterator.next();
                // Only hard pointers are checked. Non-hard entries, and hard pointers to other
                // object types, are passed over.
                if (indexEntry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    CadBlockRecordBase ownerBlock = TypeHelper.as(objects.getObject(indexEntry.getOffset()), CadBlockRecordBase.class);
                    if (ownerBlock != null) {
                        tableEntity.setBlockName(ownerBlock.getTableObject().getBlockName());
                        // Returning stops at the first matching block, so any later hard pointers
                        // are ignored; the finally block still disposes the iterator.
                        return;
                    }
                }
            }
        } finally {
            if (TypeHelper.is(refIterator, Disposable.class)) {
                ((Disposable) refIterator).dispose();
            }
        }
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
        streamHelper.writeInsertionPoint(tableEntity.getInsertionPoint());
        return true;
    }
}
