/*
 * Block record variant that adds a discarded bit in the body and, for non-xref blocks, a count
 * field that is written back as zero. Its reference pass replaces the base one. It finds the
 * owning block entity record and copies base point, path and description into it. For each handle
 * it then applies the reference links and hands every hard-owned object that is not a block entity
 * record or block name handler to the owner block.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadBlockLinkedRecord
        extends CadBlockNamedRecord {
    public CadBlockLinkedRecord(CadBlockTableObject obj, int index, DrawingHeader drawingHeader) {
        super(obj, index, drawingHeader);
    }

    @Override
    protected void onReadBody() {
        // Consumes one bit; onWriteBody writes false in its place.
        readBit();
    }

    @Override
    protected void onWriteBody() {
        streamHelper.writeBit(false);
    }

    @Override
    protected void onXRefResolved(boolean xref) {
        int numOfInserts = 0;
        // The count is present only for non-xref blocks, which onWriteXRef mirrors with a zero
        // int.
        if (!xref) {
            numOfInserts = readBitLong();
        }
    }

    @Override
    protected void onWriteXRef(boolean xref) {
        if (!xref) {
            streamHelper.writeInt(0);
        }
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        // Null when no hard ownership handle leads to a block entity record; references are then
        // still applied, but no objects are attached.
        CadBlockEntityRecord blkRecord = findOwnerBlock(objects);
        if (blkRecord != null) {
            applyBlockEntity(blkRecord);
        }

        Iterator<IndexEntry> iterator = getBlockHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry indx = iterator.next();
                // Runs for every handle, including the owner's own entry.
                applyReference(objects, indx, blkRecord);
                if ((indx.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) && (indx.getOffset() != 0L)) {
                    CadObjectLoader current = objects.getObject(indx.getOffset());
                    // Records of these two kinds are not passed to populateBlock. Unlike the base
                    // pass, objects are attached here whatever the XRef flags are.
                    if (!TypeHelper.isInstanceOf(current, CadBlockEntityRecord.class)
                            && !TypeHelper.isInstanceOf(current, BlockNameHandler.class)) {
                        if ((current != null) && (blkRecord != null)) {
                            current.populateBlock(blkRecord.getBlockEntity());
                        }
                    }
                }

            }
        } finally {
            if (TypeHelper.is(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }
}
