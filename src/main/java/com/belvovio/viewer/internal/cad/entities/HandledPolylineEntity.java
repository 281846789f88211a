/*
 * Reads and writes the fixed header fields of a CadPolyline through the inherited bit-stream
 * helpers, then links referenced records back to that polyline. isDeferred and writesExtraData
 * handle the same seven fields in the same order and end with one bit long held in flagValue.
 * Change the two methods together, or a written stream will not read back. populateReferences runs
 * after loading and uses resolveHandle2 to turn each relative handle reference into an absolute
 * lookup key.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class HandledPolylineEntity extends CadReferencedEntity {
    protected CadPolyline polyline;
    /**
     * Keeps the trailing bit long read by isDeferred only so that writesExtraData can write it
     * back unchanged; it stays 0 if nothing was read.
     */
    private int flagValue = 0;

    public HandledPolylineEntity(CadPolyline polyline, int dataSize, DrawingHeader header) {
        super(polyline, dataSize, header);
        this.polyline = polyline;
    }

    @Override
    public boolean isDeferred() {
        // Each read takes the next value from the stream, so this order has to mirror
        // writesExtraData exactly; the extrusion point is filled in place.
        polyline.setFlag(readBitShort());
        polyline.setSurfaceType(readBitShort());
        polyline.setStartWidth(readDouble());
        polyline.setEndWidth(readDouble());
        polyline.setThickness(readBitDoubleFlagged());
        polyline.setElevation(readDouble());
        readPoint3DFlagged(polyline.getExtrusionDirection());
        flagValue = readBitLong();
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer bitStream) {
        streamHelper.writeBitShort(polyline.getFlag());
        streamHelper.writeBitShort(polyline.getSurfaceType());
        streamHelper.writeDouble(polyline.getStartWidth());
        streamHelper.writeDouble(polyline.getEndWidth());
        streamHelper.writeBitDoubleFlagged(polyline.getThickness());
        streamHelper.writeDouble(polyline.getElevation());
        streamHelper.writePoint3DFlagged(polyline.getExtrusionDirection());
        streamHelper.writeBitLong(flagValue);
        return true;
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);
        // Visits the handle references gathered by the inherited parsing; a resolved key with no
        // record in objects is skipped rather than treated as an error.
        Iterator iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                long loadOffset = resolveHandle2(entry);
                CadObjectLoader record = objects.getObject(loadOffset);
                if (record != null) {
                    record.setObjectLink(polyline);
                }
            }
        } finally {
            // Disposing in finally releases the iterator even when a lookup or link throws.
            if (TypeHelper.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    // Resolves a relative handle reference against this object's own handle.
    private long resolveHandle2(IndexEntry entry) {
        int code = entry.getIndex();
        long loadOffset;
        // Worked example with base handle 0x40: plus-one gives 0x41, minus-one gives 0x3F,
        // plus-offset with offset 3 gives 0x43 and minus-offset gives 0x3D; any other code takes
        // the offset as an absolute handle.
        if (code == HandleCodes.HANDLE_PLUS_ONE_REFERENCE)
            loadOffset = getBaseHandle() + 1L;
        else if (code == HandleCodes.HANDLE_MINUS_ONE_REFERENCE)
            loadOffset = getBaseHandle() - 1L;
        else if (code == HandleCodes.HANDLE_PLUS_OFFSET_REFERENCE)
            loadOffset = getBaseHandle() + entry.getOffset();
        else if (code == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE)
            loadOffset = getBaseHandle() - entry.getOffset();
        else
            loadOffset = entry.getOffset();
        return loadOffset;
    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }
}
