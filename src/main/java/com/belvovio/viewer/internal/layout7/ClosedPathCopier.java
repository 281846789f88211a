/*
 * Builds a reversed copy of a geometry's path data: figures come out in reverse order, and inside
 * each figure the segments are in reverse order with each one running the other way. copyPath
 * passes the data to copyReversed, which creates one fresh figure per source figure and lets the
 * source figure call back into the visit methods. Each callback puts a reversed copy at the front
 * of the current figure, so the prepending alone reverses segment order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PathCommand;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.PathVisitor;
import com.belvovio.viewer.internal.crypto.internal.PathWriter;

final class ClosedPathCopier implements PathVisitor {
    /**
     * Figure under construction, shared between copyReversed and the visit callbacks; it is
     * replaced for each source figure.
     */
    private ListData currentPath;

    static DecorationRenderer copyPath(DecorationRenderer
                                               geometry)
            throws Exception {
        return geometry.withPathData(copyPathData(geometry.getPathData()));
    }

    private static PathFactory copyPathData(PathFactory value)
            throws Exception {
        ClosedPathCopier visitor = new ClosedPathCopier();
        return visitor.copyReversed(value);
    }

    // Copies the figures in reverse order, each with its segments reversed.
    private PathFactory copyReversed(PathFactory data)
            throws Exception {
        // An empty input still gives back a deep clone, not the input object itself.
        if (data.getCount() == 0)
            return data.deepClone();

        PathFactory pathData = new PathFactory();

        for (int n = data.getFigures().size() - 1;
             n >= 0;
             n--) {
            ListData path = (ListData) data.getFigures().get(n);
            // Must be set before accept, because visitCommand and visitSegment add to it.
            currentPath = new ListData();
            currentPath.setClosed(path.isClosed());
            path.accept(this);
            ListUtil.add(pathData.getFigures(), currentPath);
        }

        return pathData;
    }

    @Override
    public final boolean visitFigureStart(ListData fig) {
        return true;
    }

    @Override
    public final boolean visitFigureEnd(ListData fig) {
        return true;
    }

    @Override
    public final boolean visitCommand(PathCommand command) {
        // The points are copied into a writer and reversed, so a command through A, B, C becomes
        // one through C, B, A.
        PathWriter commandWriter = new PathWriter(command.getPoints());
        commandWriter.reverse();
        command =
                new PathCommand(commandWriter, false);
        // Inserting at index 0 reverses the order: commands visited as 1, 2, 3 end up stored as 3,
        // 2, 1.
        currentPath.getSegments().add(0, command);
        return true;
    }

    @Override
    public final boolean visitSegment(ListEvent segment) {
        // An arc is copied with the same centre and radius, starting at its old end angle and
        // sweeping the other way, then put at the front like a command.
        segment =
                new ListEvent(
                        segment.getCenter(),
                        segment.getRadius(),
                        segment.getStartAngle() + segment.getSweepAngle(),
                        -segment.getSweepAngle());
        currentPath.getSegments().add(0, segment);
        return true;
    }

}
