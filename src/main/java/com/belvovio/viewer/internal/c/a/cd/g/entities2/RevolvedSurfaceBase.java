/*
 * Extends n for revolved surfaces by adding two steps after each base step: c() calls g() twice
 * once the base succeeds, and g(x) passes 0 to gSY.d twice after the base has run.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;

public class RevolvedSurfaceBase extends n {
    private CadRevolvedSurface revolvedSurface;

    public RevolvedSurfaceBase(CadRevolvedSurface revolvedSurface, int handle, s version) {
        super(revolvedSurface, handle, version);
        this.revolvedSurface = revolvedSurface;
    }

    @Override
    public boolean c() {
        // A failing base step returns false at once, so the extra calls below never run on a
        // partial result.
        if (!super.c()) return false;

        g();
        g();
        return true;
    }

    @Override
    protected boolean g(x bitBuffer) {
        if (!super.g(bitBuffer)) return false;

        gSY.d(0);
        gSY.d(0);

        return true;
    }
}
