/*
 * Extends the 3D polyline writer so that a() also passes a vertex count to d, after the two packed
 * bytes. The count comes from b(), which walks gLy.k() separately from the handle loop inherited
 * from en. A call to a() and a call to a(fR) therefore each iterate the children once.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;

import java.util.Iterator;

public class eo extends en {

    public eo(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, CadPolyline3D polyline,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(buffer, polyline, header);
    }

    @Override
    protected boolean a() {
        super.a();
        // The count follows the two bytes. a(fR) adds a handle for every child, but the count
        // includes only Cad3DVertex children, so the two numbers differ when k() holds other
        // entity types. An empty k() gives 0.
        d(b());
        return true;
    }

    // counts the child entities that are 3D vertices
    private int b() {
        int count = 0;
        Iterator iterator = gLy.k().iterator();
        try {
            while (iterator.hasNext()) {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b((CadEntityBase) iterator.next(), Cad3DVertex.class)) {
                    count++;
                }
            }
        } finally {
            // dispose runs even if the type check throws, and only when dh.c.a accepts the
            // iterator against R.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        return count;
    }
}
