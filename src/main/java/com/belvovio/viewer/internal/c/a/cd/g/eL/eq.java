/*
 * Serializes a 2D polyline entity. a() passes flag, surface type, start width, end width,
 * thickness, elevation and extrusion direction in that fixed order. a(fR) adds one hard ownership
 * reference to d_3 for each child in k(), after the base references. Unlike er, this writer emits
 * no vertex count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class eq extends fI {

    private CadPolyline gLz;

    public eq(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, CadPolyline polyline,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(buffer, polyline, 15, header);
        this.gLz = polyline;
    }

    @Override
    protected boolean a() {
        aZ(gLz.getFlag());
        aZ(gLz.getSurfaceType());
        bW(gLz.getStartWidth());
        bW(gLz.getEndWidth());
        // Thickness is the only value here passed to bY rather than bW, so keep that pairing when
        // reordering fields.
        bY(gLz.getThickness());
        bW(gLz.getElevation());
        w(gLz.getExtrusionDirection());
        // Always returns true, whatever the field values are.
        return true;
    }

    @Override
    public void a(fR handleCollection) {
        super.a(handleCollection);

        // every child vertex is referenced through a hard ownership handle
        Iterator iterator = gLz.k().iterator();
        try {
            while (iterator.hasNext()) {
                // The child's handle is passed with 16 to n.d.e. The resulting int serves both for
                // bk and, as a long, for the reference's value.
                int vertexHandle = com.belvovio.viewer.internal.c.a.cd.g.n.d.e(
                        ((CadEntityBase) iterator.next()).getObjectHandle(), 16);
                com.belvovio.viewer.internal.c.a.cd.g.eI.d vertexRef = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
                vertexRef.a(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                vertexRef.b(bk(vertexHandle));
                vertexRef.a((long) vertexHandle);
                d_3.addItem(vertexRef);
            }
        } finally {
            // dispose is placed in finally so it runs even when the loop throws, provided dh.c.a
            // accepts the iterator against R.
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
