/*
 * Turns the point list and fill mode of an element's PolyRef into a clip path for ClipNode. When a
 * ParentGroup is found above the ref, the path first passes through a rotation step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ParentGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.PolyRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.PathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class PathGeometryHandler extends ClipNode {
    @Override
    protected GraphicsPath2 buildPath(ObjectContext element, RenderContext renderContext) {
        PolyRef ref = TypeHelper.findNode(element, PolyRef.class);
        if (ref == null) {
            return null;
        }

        // A missing ref, a null point array and an empty one all yield null instead of a path.
        DoublePoint[] points = ref.getPoints();
        if (points == null) {
            return null;
        }

        if (points.length == 0) {
            return null;
        }

        PathFactory path = PathFactory.create(points, ref.getFillMode());
        // When a ParentGroup is present, the path is replaced by the result of
        // applyRotationPattern.
        if (TypeHelper.hasNode(ref.getParent(), ParentGroup.class)) {
            path = RenderGeometry.applyRotationPattern((ParentGroup) element.getParent(), path);
        }

        // If the rotation step yields null, no geometry is built and null is returned.
        return path != null ? RenderGeometry.buildPathGeometry(path) : null;
    }

    @Override
    public void finish(RenderContext renderContext, ObjectContext element) {
    }
}
