/*
 * Handles a relative horizontal line. It reads one offset, adds it to the current x while keeping
 * y, and stores the line in the last figure of the path. Points from that figure's last segment
 * are copied, or the old current point is used when there is none, and the new end point follows.
 * It finishes by installing a new CommandDispatcher.
 */
package com.belvovio.viewer.internal.cad.pathdata.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.exceptions2.i_2;

/**
 "h" Relative horizontal line command
 */
public class RelativeHorizontalLineToCommand implements com.belvovio.viewer.internal.c.a.cd.g.fD.b {
    @Override
    public final boolean a() {
        return false;
    }

    /**
     * Draws a horizontal line from the current point (cpx, cpy) to (cpx+dx, cpy).<br>"dx" is relative to the
     * current point, so the absolute point would be (cpx+dx, cpy)
     *
     * @param xamlPathConverter . Parser
     * @param pathData . Path data string
     * @param result . Path data, stored as graphic path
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

        // read single coordinate
        int size = 1;
        double[] data = xamlPathConverter.c(pathData, size);
        // A missing or unreadable offset is skipped by the parser, leaving an empty array, so the
        // command fails here instead of drawing.
        if (data.length != size) {
            throw new i_2("Can't read double values from data string");
        }

        // init current point before first command
        if (xamlPathConverter.coL() == null) {
            // The offset needs a base, so with no earlier point it is taken from the origin: "h 4"
            // as the first command ends at (4, 0).
            xamlPathConverter.a(new Cad2DPoint(0.0, 0.0));
        }

        if (result[0].d() <= 0) {
            // Makes sure a last figure exists for the lookup below.
            result[0].r(new com.belvovio.viewer.internal.c.a.cd.g.lX.k());
        }

        com.belvovio.viewer.internal.c.a.cd.g.lX.k subpath = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(result[0].Nk(result[0].d() - 1), com.belvovio.viewer.internal.c.a.cd.g.lX.k.class);
        if (subpath == null) {
            subpath = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
        }

        com.belvovio.viewer.internal.c.a.cd.g.lX.m segment = null;
        if (subpath.d() > 0) {
            segment = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(subpath.Nk(subpath.d() - 1), com.belvovio.viewer.internal.c.a.cd.g.lX.m.class);
            subpath.c(segment);
        }

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> points = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>();
        if (segment != null) {
            points.addRange(segment.a());
        } else {
            // Without a previous segment, the line starts at the old current point, which must be
            // captured before the update below.
            points.addItem(new com.belvovio.viewer.internal.c.a.cd.g.lX.l(xamlPathConverter.coL().getX(), xamlPathConverter.coL().getY()));
        }

        // The offset is added to the old x. Example: from (3, 5), "h 4" moves to (7, 5) and "h -4"
        // to (-1, 5).
        xamlPathConverter.a(new Cad2DPoint(xamlPathConverter.coL().getX() + data[0], xamlPathConverter.coL().getY()));
        // Reads the point after the update, so the appended point is the new end rather than the
        // start.
        points.addItem(new com.belvovio.viewer.internal.c.a.cd.g.lX.l(xamlPathConverter.coL().getX(), xamlPathConverter.coL().getY()));
        subpath.r(new com.belvovio.viewer.internal.c.a.cd.g.lX.m((com.belvovio.viewer.internal.c.a.cd.g.lX.l[]) points.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0])));
        // Returns control to the dispatcher; otherwise the parser loop would call this command
        // again on the remaining data.
        xamlPathConverter.a(new CommandDispatcher());
    }
}
