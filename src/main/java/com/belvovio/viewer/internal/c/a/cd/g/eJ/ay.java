/*
 * Reads and writes a CadDictionary record and then resolves its handle references. Reading in b()
 * takes the object handle, xdata, reactor count, entry count and that many entry names, then
 * collects the remaining handle references into the list b. Writing in b(bitBuffer) emits the same
 * fields in the same order, with a zero reactor count, and then writes the collected references
 * back. Empty hooks sit at fixed stream positions so subclasses such as az can add fields. a(gB)
 * runs once the objects exist and turns the collected references into owned entries and the soft
 * owner.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

class ay extends gZ {
    protected CadDictionary gKp;
    /**
     * Handle references gathered by bYY while reading; d(bitBuffer) writes this same list back and
     * a(gB) resolves it, so it must be filled before either runs.
     */
    com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> b;

    public final CadDictionary bZG() {
        return gKp;
    }

    public ay(CadDictionary dictionary, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(dictionary, i, drawingHeader);
        this.gKp = dictionary;
        this.b = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
    }

    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.eH.aB cadDocument) {
        cadDocument.bYt().addItem(this.gKp);
    }

    @Override
    public void b() {
        this.gKp.setObjectHandle(com.belvovio.viewer.internal.c.a.cd.g.reflection2.W.a(ccn(), "X"));
        b(this.gKp.getXdataContainer());
        c();
        this.gKp.setNumreactors(g());
        d();
        ccr().b();
        int count = g();
        h();
        e();
        // The loop bound comes from the stream, so a count of 0 adds no entries; each name read by
        // f() becomes one item of the dictionary list.
        for (int i = 0; i < count; i++) {
            this.gKp.b().addItem(f());
        }
        bYY();
    }

    @Override
    public void b(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
        gSY.c(bZG().getXdataContainer());
        i();
        // A zero reactor count is written whatever setNumreactors received on read.
        gSY.d(0);
        j();
        ccs().a(false);
        // The entry count goes out before the names, matching the read side where g() supplies the
        // loop bound before f() reads each name.
        int size = bZG().b().size();
        gSY.d(size);
        l();
        k();
        Iterator iterator = bZG().b().iterator();
        try {
            while (iterator.hasNext()) {
                a((String) iterator.next());
            }
        } finally {
            // The iterator is disposed in finally only when it implements R, so this also happens
            // when a() throws.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        d(bitBuffer);
    }

    /**
     * Read hooks c, d, h and e sit at the same stream positions as write hooks i, j, l and k; a
     * subclass adding a field must override both members of a pair, as az does with e and k.
     */
    protected void c() {
    }

    protected void d() {
    }

    protected void e() {
    }

    protected void h() {
    }

    @Override
    public String f() {
        return U();
    }

    protected void i() {
    }

    protected void j() {
    }

    protected void k() {
    }

    protected void l() {
    }

    @Override
    public void a(String str) {
        rx(str);
    }

    @Override
    protected void bYY() {
        // Handle references fill the stream up to its last 24 bits
        int tail = 24;
        // For example, if bYQ() gives 1000, references are read until the position reaches 976.
        while (chG() < chH().bYQ() - tail) {
            this.b.addItem(cha());
        }
    }

    @Override
    protected void d(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
        Iterator iterator = this.b.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.g.eI.d entry = (com.belvovio.viewer.internal.c.a.cd.g.eI.d) iterator.next();
                gSY.b(entry);
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
    }

    @Override
    public void a(gB cadObjectCollection) {
        Iterator iterator = this.b.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.g.eI.d entry = (com.belvovio.viewer.internal.c.a.cd.g.eI.d) iterator.next();
                // A soft ownership reference becomes an entry pairing 360 with the handle; if it
                // resolves to a D object, that object's bZo() is also kept and jj(false) is called
                // on it.
                if (entry.a() == HandleCodes.SOFT_OWNERSHIP_REFERENCE) {
                    this.gKp.c().addItem(new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(Integer.valueOf(360),
                            com.belvovio.viewer.internal.c.a.cd.g.reflection2.W.a(entry.c(), "X")));
                    D contextPolicies = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(cadObjectCollection.bf(entry.c()), D.class);
                    if (contextPolicies != null) {
                        this.gKp.d().addItem(contextPolicies.bZo());
                        contextPolicies.jj(false);
                    }
                }
                if (entry.a() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    this.gKp.setSoftOwner(com.belvovio.viewer.internal.c.a.cd.g.reflection2.W.a(entry.c(), "X"));
                }
                // This case and the next apply only while F.b accepts the current soft owner, so
                // their effect depends on what earlier entries set.
                if (entry.a() == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE
                        && com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(this.gKp.getSoftOwner())) {
                    // The handle is taken relative to this object: own handle 0x50 with offset 3
                    // gives 0x4D.
                    long handle = ccn() - entry.c();
                    this.gKp.setSoftOwner(com.belvovio.viewer.internal.c.a.cd.g.reflection2.W.a(handle, "X"));
                }
                if (entry.a() == HandleCodes.HANDLE_MINUS_ONE_REFERENCE
                        && com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(this.gKp.getSoftOwner())) {
                    long handle = ccn() - 1L;
                    this.gKp.setSoftOwner(com.belvovio.viewer.internal.c.a.cd.g.reflection2.W.a(handle, "X"));
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
    }
}
