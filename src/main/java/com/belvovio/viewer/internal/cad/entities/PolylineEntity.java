/*
 * Maps the header fields of a CadPolyline to and from the bit stream and, after loading, links a
 * chain of records to the polyline. populateReferences passes the handle references and the object
 * collection to RecordList. It then links every record in the collectChain result, and disposes
 * the iterator in finally even if linking throws. isDeferred and writesExtraData cover the same
 * seven fields in the same order. Unlike HandledPolylineEntity, no bit long follows them.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class PolylineEntity extends CadReferencedEntity {
    protected CadPolyline polyline;

    public PolylineEntity(CadPolyline polyline, int dataSize, DrawingHeader header) {
        super(polyline, dataSize, header);
        this.polyline = polyline;
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);
        Iterator iterator = new RecordList(getHandleRefs(), objects).collectChain().iterator();
        try {
            while (iterator.hasNext()) {
                ((CadObjectLoader) iterator.next()).setObjectLink(polyline);
            }
        } finally {
            if (TypeHelper.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public boolean isDeferred() {
        // This order must match writesExtraData: two bit shorts, two doubles, flagged thickness,
        // elevation, then the flagged extrusion point filled in place.
        polyline.setFlag(readBitShort());
        polyline.setSurfaceType(readBitShort());
        polyline.setStartWidth(readDouble());
        polyline.setEndWidth(readDouble());
        polyline.setThickness(readBitDoubleFlagged());
        polyline.setElevation(readDouble());
        readPoint3DFlagged(polyline.getExtrusionDirection());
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
        // The flagged write pairs with readPoint3DFlagged, so the point must stay the last field,
        // or both sides must move together.
        streamHelper.writePoint3DFlagged(polyline.getExtrusionDirection());
        return true;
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
