/*
 * Wraps each inherited step of RevolvedSurfaceEntity with an extra call: ccx, ccv and ccw run
 * before super.b(), super.bYY() and super.d(x), while b(x) runs ccy before the base and ccz after
 * it. f() and a(String) never reach the base and delegate to ccu() and rw(value) instead.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;

public class RevolvedSurfaceNode extends RevolvedSurfaceEntity {
    public RevolvedSurfaceNode(CadRevolvedSurface revolvedSurface, int handle, s version) {
        super(revolvedSurface, handle, version);
    }

    @Override
    public void b() {
        ccx();

        super.b();
    }

    @Override
    protected void bYY() {
        ccv();
        super.bYY();
    }

    @Override
    protected void d(x bitBuffer) {
        ccw();
        super.d(bitBuffer);
    }

    @Override
    public void b(x bitBuffer) {
        ccy();

        super.b(bitBuffer);

        ccz();
    }

    @Override
    public String f() {
        return ccu();
    }

    @Override
    public void a(String value) {
        rw(value);
    }
}
