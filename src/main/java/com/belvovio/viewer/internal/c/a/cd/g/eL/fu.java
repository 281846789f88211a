/*
 * Writes an object with code 499 from a fx.u source, after registering the stream through o(s).
 * write() sends gQf.y() through cif(), passes one more than cif().cjD() to bj, sends gQf.z(), then
 * calls bYV() on cig(), in that fixed order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

public class fu extends fH {


    protected final com.belvovio.viewer.internal.c.a.cd.g.fx.u gQf;
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> b;

    public fu(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, com.belvovio.viewer.internal.c.a.cd.g.fx.u source,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(499, header);
        o(s);
        this.gQf = source;
        aN(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d>());
    }

    @Override
    public void write() {
        cif().e(gQf.y());
        bj(cif().cjD() + 1L);
        cif().e(gQf.z());
        cig().bYV();
    }

    protected final void aN(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> value) {
        b = value;
    }
}
