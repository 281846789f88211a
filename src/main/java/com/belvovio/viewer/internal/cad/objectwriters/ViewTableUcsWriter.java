/*
 * Adds UCS support to the view table record: a render mode byte, an optional block of UCS geometry
 * behind a flag bit, and two hard-pointer reference slots. The data from writeUcsData and the
 * entries from writeUcsReferences both depend on the associated-UCS value, but they test it
 * differently.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

public class ViewTableUcsWriter extends ViewTableWriter2 {

    public ViewTableUcsWriter(BitBuffer bitBuffer, CadViewTableObject viewTable, DrawingHeader header) {
        super(bitBuffer, viewTable, header);
    }

    @Override
    protected void writeRenderMode() {
        // The cast keeps only the low eight bits, so a render mode of 257 would be written as 1.
        writeRawByte((byte) viewTable.getRenderMode());
    }

    @Override
    protected void writeUcsData() {
        // UCS flag
        boolean ucsAssociated = viewTable.getAssociatedUcs() != 0;
        // Any non-zero associated value sets the flag and brings in the geometry block that
        // follows.
        this.writeBit(ucsAssociated);

        // UCS data if a UCS is associated
        if (ucsAssociated) {
            this.writePoint3D(viewTable.getUcsOrigin());
            this.writePoint3D(viewTable.getViewDirection());
            this.writePoint3D(viewTable.getTargetPoint());
            // A null elevation or UCS type falls back to zero, so the block always has its full
            // set of fields.
            this.writeBitDouble(Coalescer.coalesce(viewTable.getElevation(), 0.0).doubleValue());
            this.writeBitShort(Coalescer.coalesce(viewTable.getUcsType(), (short) 0));
        }
    }

    @Override
    protected void writeUcsReferences(HandleEntityCollection entities) {
        // References need the value to be exactly 1, while writeUcsData writes geometry for any
        // non-zero value. A value of 2 therefore writes the block but adds no UCS entries.
        if (viewTable.getAssociatedUcs() != 1) {
            return;
        }

        // Each of the two UCS slots always gets one entry. A set handle gives a hard-pointer entry
        // with that handle; an empty one gives a bare hard-pointer entry.
        if (!Strings.isNullOrEmpty(viewTable.getUcsBaseHandle())) {
            // Handle strings are parsed as base 16, and their byte count is stored in the entry.
            // The base UCS slot is always listed before the UCS slot.
            long baseUcs = HandleConverter.toLong(viewTable.getUcsBaseHandle(), 16);

            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            indexEntry.setCount(this.countHandleBytes(baseUcs));
            indexEntry.setOffset(baseUcs);
            getReferences().addItem(indexEntry);
        } else {
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            getReferences().addItem(indexEntry);
        }

        if (!Strings.isNullOrEmpty(viewTable.getUcsHandle())) {
            long baseUcs = HandleConverter.toLong(viewTable.getUcsHandle(), 16);

            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            indexEntry.setCount(this.countHandleBytes(baseUcs));
            indexEntry.setOffset(baseUcs);
            getReferences().addItem(indexEntry);
        } else {
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            getReferences().addItem(indexEntry);
        }
    }
}
