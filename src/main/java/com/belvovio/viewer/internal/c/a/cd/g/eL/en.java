/*
 * Serializes a 3D polyline entity. a() emits two bytes packed from the polyline's surface type and
 * flag. a(fR) then adds one hard ownership reference to d_3 for each child entity in gLy.k(),
 * after the references from the base class. Each reference is built from that child's object
 * handle.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class en extends fI {
    protected CadPolyline3D gLy;

    public en(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, CadPolyline3D polyline,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(buffer, polyline, 16, header);
        this.gLy = polyline;
    }

    @Override
    protected boolean a() {
        // The cast keeps only the low 8 bits of the surface type, so a surface type of 0x106 would
        // start as 6.
        byte surfaceCurveByte = (byte) gLy.getSurfaceType();
        byte flags3D = 0;

        // polyline flag bit 4 and bit 1 are each written as bit 0 of their own byte
        if ((gLy.getFlag() & 4) == 4) {
            // & binds tighter than |, so this is (byte & 0xFF) | 1. With surface type 6 and flag 5
            // (bit values 4 and 1), this byte becomes 7 and the check below sets flags3D to 1.
            surfaceCurveByte = (byte) (surfaceCurveByte & 0xFF | 1);
        }

        if ((gLy.getFlag() & 1) == 1) {
            flags3D = (byte) (flags3D & 0xFF | 1);
        }

        ar(surfaceCurveByte);
        ar(flags3D);
        // Always returns true, so the subclass eo can ignore the result.
        return true;
    }

    @Override
    public void a(fR handleCollection) {
        // The base references are added first, so the vertex references follow them in d_3.
        super.a(handleCollection);

        // every child vertex is referenced through a hard ownership handle
        Iterator iterator = gLy.k().iterator();
        try {
            while (iterator.hasNext()) {
                // The child's handle is passed with 16 to n.d.e. The int it returns is used both
                // for bk and, widened to long, as the reference's value.
                int vertexHandle = com.belvovio.viewer.internal.c.a.cd.g.n.d.e(
                        ((CadEntityBase) iterator.next()).getObjectHandle(), 16);
                com.belvovio.viewer.internal.c.a.cd.g.eI.d vertexRef = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
                vertexRef.a(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                vertexRef.b(bk(vertexHandle));
                vertexRef.a((long) vertexHandle);
                d_3.addItem(vertexRef);
            }
        } finally {
            // The finally block reaches dispose even if building a reference throws, but dispose
            // only runs when dh.c.a accepts the iterator against R.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
    }

    @Override
    public void a(String value) {
        ry(value);
    }
}
