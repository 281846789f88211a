/*
 * Parses a polyline segment's point list into a PolyLineSegment2 and caches it. PathFigureNode
 * calls it once for each polyline item.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.PolyLineSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.dwfxps.values.PointArrayValue;

public class PolyLineNode extends VisualNode {
    private PolyLineSegment2 segmentCache;
    private Nullable<Boolean> closedCache = new Nullable<>();
    private PolyLineSegment polyLineSegment;

    PolyLineNode(PolyLineSegment element, VisualNode parent) {
        super(parent);
        if (element == null) {
            throw new ArgumentNullException2("element");
        }
        this.polyLineSegment = element;
    }

    final PolyLineSegment2 createSegment() {
        // If the points fail to parse, nothing is cached and null is returned. The caller then
        // drops this segment, and a later call parses again.
        if (this.segmentCache == null) {
            PointArrayValue parr = new PointArrayValue();
            if (parr.parse(polyLineSegment.getPoints())) {
                segmentCache = new PolyLineSegment2(parr.getPoints());
            }
        }
        return segmentCache;
    }
}
