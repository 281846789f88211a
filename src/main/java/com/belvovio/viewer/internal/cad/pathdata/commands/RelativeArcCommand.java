package com.belvovio.viewer.internal.cad.pathdata.commands;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.exceptions2.d_2;
import com.belvovio.viewer.internal.exceptions2.i_2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;

/**
 "a" Relative arc command
 */
class RelativeArcCommand implements com.belvovio.viewer.internal.c.a.cd.g.fD.b {
    /**
     * Returns false so the parse loop continues after this command.
     */
    @Override
    public final boolean a() {
        return false;
    }

    /**
     * Draws an elliptical arc from the current point to (x, y), given relative to the current point.<br>The size and orientation of the ellipse
     * are defined by two radii (rx, ry) and an x-axis-rotation, which indicates how the ellipse as a
     * whole is rotated relative to the current coordinate system.<br>The large-arc-flag and sweep-flag help determine how the arc is
     * drawn.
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

        // read two radius of ellipse
        int radiusCount = 2;
        // Values are read in path-data order: rx ry, rotation, large-arc flag, sweep flag, dx dy.
        // Each read must yield exactly its count or the command throws, and text already consumed
        // is not restored.
        double[] data1 = xamlPathConverter.c(pathData, radiusCount);
        if (data1.length != radiusCount) {
            throw new i_2("Can't read double values from data string");
        }

        // read rotation angle
        int rotationCount = 1;
        double[] data2 = xamlPathConverter.c(pathData, rotationCount);
        if (data2.length != rotationCount) {
            throw new i_2("Can't read double values from data string");
        }

        // read larger arc flag
        int largeArcFlagCount = 1;
        // Flags are read as ordinary numbers, so they need separators. Two flags written together
        // as "11" would be read as the single value 11.
        double[] data3 = xamlPathConverter.c(pathData, largeArcFlagCount);
        if (data3.length != largeArcFlagCount) {
            throw new i_2("Can't read double values from data string");
        }

        // read sweep flag
        int sweepFlagCount = 1;
        double[] data4 = xamlPathConverter.c(pathData, sweepFlagCount);
        if (data4.length != sweepFlagCount) {
            throw new i_2("Can't read double values from data string");
        }

        // read final point coordinates
        int finalPointCount = 2;
        double[] data5 = xamlPathConverter.c(pathData, finalPointCount);
        if (data5.length != finalPointCount) {
            throw new i_2("Can't read double values from data string");
        }

        // init current point before first command
        if (xamlPathConverter.coL() == null) {
            xamlPathConverter.a(new Cad2DPoint(0.0, 0.0));
        }

        // correct final point relative to current point
        data5[0] += xamlPathConverter.coL().getX();
        data5[1] += xamlPathConverter.coL().getY();

        // converts the arc to a sequence of points
        double[] startPoint = new double[]{xamlPathConverter.coL().getX(), xamlPathConverter.coL().getY()};
        com.belvovio.viewer.internal.c.a.cd.g.lX.l[][] output = new com.belvovio.viewer.internal.c.a.cd.g.lX.l[][]{null};

        boolean result2 = com.belvovio.viewer.internal.c.a.cd.g.fS.b.a(data1, data2[0], data3[0], data4[0], startPoint, data5, output);
        com.belvovio.viewer.internal.c.a.cd.g.lX.l[] buildPoints = output[0];
        if (!result2) {
            throw new i_2("Can't gets elliptical arc points.");
        }

        if (result[0].d() <= 0) {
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

        // The new point run begins with the last segment's points, or with the current point when
        // the subpath has no segments, so the arc continues from where the previous drawing ended.
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> points = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>();
        if (segment != null) {
            points.addRange(segment.a());
        } else {
            points.addItem(new com.belvovio.viewer.internal.c.a.cd.g.lX.l(xamlPathConverter.coL().getX(), xamlPathConverter.coL().getY()));
        }

        points.addRange(aq.f(buildPoints));
        // The stored current point is the absolute end point, so a following relative command
        // measures from it.
        xamlPathConverter.a(new Cad2DPoint(data5[0], data5[1]));
        subpath.r(new com.belvovio.viewer.internal.c.a.cd.g.lX.m((com.belvovio.viewer.internal.c.a.cd.g.lX.l[]) points.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0])));
        xamlPathConverter.a(new CommandDispatcher());
    }
}
