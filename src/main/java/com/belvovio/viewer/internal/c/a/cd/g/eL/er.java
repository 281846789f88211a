/*
 * Serializes a 2D polyline entity with the same field order as eq, followed by the number of
 * Cad2DVertex children counted by b(). a(fR) then adds a hard ownership reference to d_3 for every
 * child in k(), after the base references. The data and the handle list are built in separate
 * passes over the same children. The field gLz is protected, unlike eq's.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class er extends fI {
    protected CadPolyline gLz;

    public er(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, CadPolyline polyline,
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
        bY(gLz.getThickness());
        bW(gLz.getElevation());
        w(gLz.getExtrusionDirection());
        // The count comes last, after the extrusion direction. Take two Cad2DVertex children and
        // one child of another type: the count is 2, while a(fR) still adds three ownership
        // references.
        d(b());
        return true;
    }

    @Override
    public void a(fR handleCollection) {
        super.a(handleCollection);

        // every child vertex is referenced through a hard ownership handle
        Iterator iterator = gLz.k().iterator();
        try {
            while (iterator.hasNext()) {
                // n.d.e turns the child's handle, with 16, into the int used both for bk and,
                // widened to long, as the reference value.
                int vertexHandle = com.belvovio.viewer.internal.c.a.cd.g.n.d.e(
                        ((CadEntityBase) iterator.next()).getObjectHandle(), 16);
                com.belvovio.viewer.internal.c.a.cd.g.eI.d vertexRef = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
                vertexRef.a(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                vertexRef.b(bk(vertexHandle));
                vertexRef.a((long) vertexHandle);
                d_3.addItem(vertexRef);
            }
        } finally {
            // Runs even if the loop throws, and disposes only when dh.c.a accepts the iterator
            // against R.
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

    // counts the child entities that are 2D vertices
    private int b() {
        int count = 0;
        Iterator iterator = gLz.k().iterator();
        try {
            while (iterator.hasNext()) {
                // Walks k() independently of a(fR). An empty list yields 0, and children of other
                // types are skipped without error.
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b((CadEntityBase) iterator.next(), Cad2DVertex.class)) {
                    count++;
                }
            }
        } finally {
            // dispose is reached even if the type check throws, as long as dh.c.a accepts the
            // iterator against R.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        return count;
    }
}
