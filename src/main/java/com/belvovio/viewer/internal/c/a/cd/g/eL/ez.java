/*
 * Wraps ey's output. w() runs before the inherited write and cii() after it, and v() runs before
 * the inherited d(). Strings, including the record name, go to rz. With a(short) emptied, only the
 * 0 that ew.write passes through it is dropped; ey.a calls aZ directly, so its orthographic values
 * still appear.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;

public class ez extends ey {
    public ez(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, CadUcsTableObject ucsTable,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(buffer, ucsTable, header);
    }

    @Override
    public void write() {
        w();

        super.write();
        cii();
    }

    // this variant writes no short value
    @Override
    protected void a(short value) {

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
