/*
 * Wraps eo's output. write() calls w() before the inherited write and cii() after it, and d()
 * calls v() before the inherited d(). Strings go to rz instead of the ry used by en.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;

public class ep extends eo {

    public ep(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, CadPolyline3D polyline,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(buffer, polyline, header);

    }

    @Override
    public void write() {
        w();

        super.write();
        cii();
    }

    @Override
    public void a(String value) {
        rz(value);
    }

    @Override
    protected void d() {
        v();

        super.d();
    }
}
