/*
 * Wraps the output of dv for a CadAcadEvaluationGraph. write() calls w() first and cii() after the
 * inherited write, and d() calls v() before the inherited d(). String values go to rz.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;

public class ev extends dv {

    public ev(com.belvovio.viewer.internal.c.a.cd.g.fp.x buffer, CadAcadEvaluationGraph graph,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(buffer, graph, header);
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
