/*
 * Builds a graphics path from a geometry element's path geometry by handing it to
 * PathGeometryNode, and keeps the result for later calls.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.Geometry;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class GeometryNode extends VisualNode {
    private GraphicsPath geometryCache;
    private Geometry geometry;

    public GeometryNode(Geometry element, VisualNode parent) {
        super(parent);
        if (element == null) {
            throw new ArgumentNullException2("element");
        }

        geometry = element;
    }

    final public GraphicsPath createGeometry() {
        if (geometryCache == null) {
            // If the element has no path geometry, the PathGeometryNode constructor throws
            // ArgumentNullException2. A null path is not cached, so it is rebuilt on every call.
            geometryCache = new PathGeometryNode(geometry.getPathGeometry(), this).createPath();
        }
        return geometryCache;
    }
}
