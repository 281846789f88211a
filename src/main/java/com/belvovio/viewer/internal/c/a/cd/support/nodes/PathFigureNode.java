/*
 * Turns one path figure into a Subpath of polyline segments that carries the figure's closed flag.
 * createPathSegments walks the figure's items and has PolyLineNode build each polyline segment. It
 * appends every segment that comes back and creates the Subpath only when the first segment
 * exists. isClosed reads the flag from the figure and caches it.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.PathFigure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.PolyLineSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PathFigureNode extends VisualNode {
    private Subpath segments;
    private Nullable<Boolean> closedCache = new Nullable<>();
    private Nullable<Boolean> closedState = new Nullable<>();
    private PathFigure figure;

    PathFigureNode(PathFigure element, VisualNode parent) {
        super(parent);
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        figure = element;
    }

    final Subpath createPathSegments() {
        // With no items, or no item that yields a segment, the result stays null and the walk
        // repeats on the next call.
        if (segments == null && figure.getItems() != null && figure.getItems().length > 0) {
            for (Object item : figure.getItems()) {
                PolyLineSegment2 segment = null;
                // Items of any type other than a polyline segment are skipped.
                if (TypeHelper.isInstance(item, PolyLineSegment.class)) {
                    segment = new PolyLineNode((PolyLineSegment) item, this).createSegment();
                }
                if (segment != null) {
                    if (segments == null) {
                        segments = new Subpath();
                        // The closed flag is set once, when the Subpath is created, from the
                        // cached figure value.
                        segments.setClosed(isClosed());
                    }
                    segments.addSegment(segment);
                }
            }
        }
        return segments;
    }

    final boolean isClosed() {
        // Nullable keeps "not read yet" apart from a cached false.
        if (!closedCache.hasValue()) {
            closedCache = new Nullable<>(figure.isClosed());
        }
        return closedCache.getValue();
    }
}
