/*
 * Adapts the hu record handling to a CadAttDef. b() and b(bitBuffer) wrap the base read and write
 * with ccx, ccy and ccz, and bYY and d(bitBuffer) call ccv and ccw before the base handles
 * references. Strings go through ccu on read and rw on write. i() sets the lock position flag, bYX
 * consumes one value, and c(bitBuffer) writes one zero byte.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;

public class b extends hu {
    public b(CadAttDef cadAttDef, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(cadAttDef, i, drawingHeader);
    }

    @Override
    public void b() {
        ccx();
        super.b();
    }

    @Override
    public void b(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
        ccy();
        super.b(bitBuffer);
        ccz();
    }

    @Override
    public String f() {
        return ccu();
    }

    @Override
    protected void bYY() {
        ccv();
        super.bYY();
    }

    @Override
    protected void d(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
        ccw();
        super.d(bitBuffer);
    }

    @Override
    protected void i() {
        // The flag is stored as 1 when al_() reads true and 0 otherwise.
        ccN().setLockPositionFlag(al_() ? (short) 1 : (short) 0);
    }

    @Override
    protected void bYX() {
        // The value is read only to move the stream past it; the result is not kept.
        chV();
    }

    @Override
    public void a(String str) {
        rw(str);
    }

    @Override
    protected void c(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
        gSY.ar((byte) 0);
    }
}
