/*
 * Factory that accepts options only when they are a pC.t. It returns a new B exporter from each
 * dik() call and reports 16 * 1024 = 16384 from b().
 */
package com.belvovio.viewer.internal.c.a.cd.g.mK;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.aA;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.aB;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.am;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.bk;

public class C implements aB {

    /**
     * Each construction calls lx.r.b twice: once with "svg" and default pC.t options, and once
     * with pC.t options on which nH(true) was set.
     */
    public C() {
        com.belvovio.viewer.internal.c.a.cd.g.lx.r.b("svg", new com.belvovio.viewer.internal.c.a.cd.g.pC.t());
        com.belvovio.viewer.internal.c.a.cd.g.pC.t flagged = new com.belvovio.viewer.internal.c.a.cd.g.pC.t();
        flagged.nH(true);
        com.belvovio.viewer.internal.c.a.cd.g.lx.r.b("", flagged);
    }

    @Override
    public long b() {
        return 16 * 1024;
    }

    @Override
    public boolean a(am input, bk options) {
        return options instanceof com.belvovio.viewer.internal.c.a.cd.g.pC.t;
    }

    @Override
    public aA dik() {
        return new B();
    }
}
