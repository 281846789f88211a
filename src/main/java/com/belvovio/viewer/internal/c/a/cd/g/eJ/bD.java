/*
 * Variant of the bC line type record whose reads and writes are wrapped with ccx, ccy and ccz,
 * with ccv and ccw before handle references, and strings through ccu and rw. It drops the short
 * read by caa and written by a(short). The string block becomes 512 bytes and exists only when the
 * shape flag l is set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;

public class bD extends bC {
    public bD(CadLineTypeTableObject cadLineTypeTableObject, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(cadLineTypeTableObject, i, drawingHeader);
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
    public void a(String str) {
        rw(str);
    }

    @Override
    protected short caa() {
        // Returns 0 without reading, so the stream holds no such field here.
        return (short) 0;
    }

    @Override
    protected void a(short s) {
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
    protected void l() {
        if (bZY()) {
            // Without any element carrying bit value 2, no string block is read and the stream
            // position stays put.
            Eu(512);
        }
    }

    @Override
    protected void m() {
        if (bZY()) {
            Ev(512);
        }
    }
}
