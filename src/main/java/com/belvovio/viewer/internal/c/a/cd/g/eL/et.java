/*
 * Serializes an fz.c entry. write() passes its xdata container, reactor count and a fixed sequence
 * of values read from the entry, then calls d() to emit the handle references. Those references
 * live in list b, which is created once in the constructor and filled only by a(fR). a(fR) must
 * therefore run before write() for d() to emit anything. The list is never cleared, so each
 * further call of a(fR) appends again.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class et extends fH {
    private final com.belvovio.viewer.internal.c.a.cd.g.fz.c gPI;
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> b;

    public et(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, com.belvovio.viewer.internal.c.a.cd.g.fz.c entry,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        // The list must exist before a(fR) or d() runs, which is why the constructor creates it
        // rather than leaving it null.
        super(115, header);
        n(buffer);
        this.gPI = entry;

        a(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d>());
    }

    @Override
    public void write() {
        c(gPI.getXdataContainer());

        cec().a(0);

        d(gPI.getNumreactors());

        cec().b(true);

        cec().a(false);

        d(gPI.cnT());

        a(gPI.cnU());

        jz(gPI.cnV());
        jz(gPI.cnW());
        jz(gPI.cnX());
        jz(gPI.cnY());

        a(gPI.cnZ());

        a(gPI.coa());

        d(gPI.cob());
        d(gPI.cod());
        aZ(gPI.coe());

        d(gPI.cof());
        d(gPI.cog());

        aZ(gPI.coh());
        aZ(gPI.coi());

        bW(gPI.coj());
        bW(gPI.cok());

        jz(gPI.coc());

        // d() runs last, so the handle references follow every data field.
        d();
    }

    @Override
    public void a(fR handleCollection) {
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(gPI.getSoftOwner())) {
            // The owner handle comes from n.d.g with 16 as a long and serves both for bk and as
            // the entry's value.
            long handle = com.belvovio.viewer.internal.c.a.cd.g.n.d.g(gPI.getSoftOwner(), 16);
            com.belvovio.viewer.internal.c.a.cd.g.eI.d handleEntry = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
            handleEntry.a(HandleCodes.SOFT_POINTER_REFERENCE);
            handleEntry.b(bk(handle));
            handleEntry.a(handle);
            a().addItem(handleEntry);

            // with reactors present the owner reference is written a second time
            if (gPI.getNumreactors() > 0) {
                // The same entry object is added both times, so changing it later changes both
                // references.
                a().addItem(handleEntry);
            }
        }

    }

    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> a() {
        return b;
    }

    private void a(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> handles) {
        this.b = handles;
    }

    @Override
    protected void d() {
        Iterator iterator = a().iterator();
        try {
            while (iterator.hasNext()) {
                // Entries go to b in list order: the owner reference, then its repeat when
                // reactors exist. An empty list, which arises when F.b holds for the soft owner,
                // emits nothing.
                b((com.belvovio.viewer.internal.c.a.cd.g.eI.d) iterator.next());
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
    }
}
