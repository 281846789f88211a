package com.belvovio.viewer.internal.cad.pathdata.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.exceptions2.c_2;
import com.belvovio.viewer.internal.exceptions2.d_2;

/**
 "z" Close path command
 */
public class ClosePathCommand implements com.belvovio.viewer.internal.c.a.cd.g.fD.b {
    @Override
    public final boolean a() {
        return false;
    }

    /**
     * Move the endpoint of the current command to the associated start point of the current subpath, and so closing the subpath
     *
     * @param xamlPathConverter . Path builder
     * @param pathData . Path data string
     * @param result .
     */
    @Override
    public final void a(com.belvovio.viewer.internal.c.a.cd.g.fD.a xamlPathConverter, String[] pathData,
            com.belvovio.viewer.internal.c.a.cd.g.lX.j[] result) {
        if (xamlPathConverter == null) {
            throw new d_2("xamlPathConverter");
        }

        if (result[0] == null) {
            throw new d_2("result");
        }

        // "z" needs an existing element in the path, so it throws when it is the first command.
        if (result[0].d() <= 0) {
            throw new c_2("GraphicsPath don't contain any figure.");
        }

        com.belvovio.viewer.internal.c.a.cd.g.lX.k subpath = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(result[0].Nk(result[0].d() - 1), com.belvovio.viewer.internal.c.a.cd.g.lX.k.class);
        if (subpath != null) {
            subpath.c(true);
        }

        // The current point goes back to the first point of the first non-empty segment, so the
        // next relative command measures from the start of the subpath. When no segment has
        // points, the current point is left unchanged.
        if (subpath.d() > 0) {
            for (int p = 0; p < subpath.d(); p++) {
                com.belvovio.viewer.internal.c.a.cd.g.lX.m segment = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(subpath.Nk(p), com.belvovio.viewer.internal.c.a.cd.g.lX.m.class);
                if (segment != null && segment.a().size() > 0) {
                    // gets new current point from first vector
                    com.belvovio.viewer.internal.c.a.cd.g.lX.l point = (com.belvovio.viewer.internal.c.a.cd.g.lX.l) segment.a().get_Item(0);
                    xamlPathConverter.a(new Cad2DPoint(point.dmc(), point.dmd()));
                    break;
                }
            }
        }

        xamlPathConverter.a(new CommandDispatcher());
    }
}
