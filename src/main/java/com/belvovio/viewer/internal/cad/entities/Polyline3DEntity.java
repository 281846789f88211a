/*
 * Extends the Polyline3DHandler field layout with one trailing bit long and links each referenced
 * record to the 3D polyline. isDeferred and writesExtraData first run the inherited pass and then
 * read or write flagValue, so the extra value always follows the inherited fields in the stream.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class Polyline3DEntity extends Polyline3DHandler {
    private int flagValue = 0;

    public Polyline3DEntity(CadPolyline3D polyline, int dataSize, DrawingHeader header) {
        super(polyline, dataSize, header);
    }

    @Override
    public boolean isDeferred() {
        // The inherited result is ignored; this method returns true once it has consumed the extra
        // value.
        super.isDeferred();
        flagValue = readBitLong();
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer bitStream) {
        super.writesExtraData(bitStream);
        streamHelper.writeBitLong(flagValue);
        return true;
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);
        Iterator iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                // The entry offset is used directly as the lookup key, with no relative handle
                // resolution; records missing from objects are skipped.
                CadObjectLoader record = objects.getObject(entry.getOffset());
                if (record != null) {
                    record.setObjectLink(polyline3D);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
