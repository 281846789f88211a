/*
 * Wraps et's output. w() runs before the inherited write and cii() after it, and v() runs before
 * the inherited d() that emits the handle list. Strings go to rz.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

public class eu extends et {
    public eu(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, com.belvovio.viewer.internal.c.a.cd.g.fz.c entry,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(buffer, entry, header);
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
