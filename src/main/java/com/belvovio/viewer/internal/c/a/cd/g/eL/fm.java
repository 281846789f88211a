/*
 * Extends the compact text writer fl by surrounding the whole write with w() and cii(), sending
 * strings through rz instead of the inherited a(String), and calling v() before the inherited d().
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;

public class fm extends fl {
    public fm(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadText text,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(stream, text, header);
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
