/*
 * Holds a Cad3DFace for the ha base and splits its handling into empty hooks that subclasses fill
 * in. Reading through c() runs Y_() then e(), and writing through g(bitBuffer) runs e(bitBuffer)
 * then f(bitBuffer); both report success unconditionally. Strings are read with U() and written
 * with rx().
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;

class bA extends ha {
    private Cad3DFace gKJ;

    public bA(Cad3DFace cad3DFace, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(cad3DFace, i, drawingHeader);
        this.gKJ = cad3DFace;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.dh.d(a = "Cad3DFace")
    protected final Cad3DFace bZX() {
        return this.gKJ;
    }

    @Override
    public boolean c() {
        Y_();
        e();
        return true;
    }

    @Override
    protected boolean g(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
        e(bitBuffer);
        f(bitBuffer);
        return true;
    }

    protected void Y_() {
    }

    protected void e() {
    }

    protected void e(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
    }

    protected void f(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
    }

    @Override
    public String f() {
        return U();
    }

    @Override
    public void a(String str) {
        rx(str);
    }
}
