/*
 * Turns the segments of each primitive into two-point polylines and adds one subpath per primitive
 * to a canvas group. For every primitive with segments, it reads the entity's matrix from
 * getMatrix and, when the entity is a StyleAccessor, its style. Each accepted segment is copied,
 * transformed when a matrix exists, and appended to that primitive's subpath.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.core.collada.Primitive;
import com.belvovio.viewer.internal.c.a.cd.core.collada.Segment;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.core.styles.Style;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.math.algebra.linear.TransformMatrix;
import com.belvovio.viewer.internal.c.a.cd.math.algebra.linear.Vector3D;

/**
 * Abstract class for processing primitives
 */
abstract class PrimitiveProcessor extends ShapeConverter {
    /**
     * Default constructor
     */
    protected PrimitiveProcessor() {
    }

    protected final void applyPrimitives(ElementBase curveEntity, Primitive[] prims, CompositeElement parent) {
        // Nothing is added when prims is null or the parent is not a CanvasGroup. A primitive
        // whose segment list is null adds no subpath.
        if (prims == null || !TypeHelper.isInstance(parent, CanvasGroup.class)) {
            return;
        }
        for (Primitive prim : prims) {
            // checking - do primitive has segments

            if (prim.getSegments() != null) {
                // The matrix is fetched once per primitive and shared by all its segments. When it
                // is null, the points are used untransformed.
                TransformMatrix transformationMatrix = getMatrix(curveEntity);
                GraphicsPath graphicsPath = new GraphicsPath();
                Subpath subpath = new Subpath();

                // The subpath is attached to the path before it is filled, so the path and the
                // parent end up holding the same subpath object.
                graphicsPath.addSubpath(subpath);
                Style style = null;
                StyleAccessor styleAccessor = TypeHelper.asType(curveEntity, StyleAccessor.class);
                if (styleAccessor != null) {
                    style = styleAccessor.getStyle();
                }
                if (style != null) {
                    // Without a style, no pen is set on the path.
                    graphicsPath.setPen(new Pen(style, 0.0F));
                }
                for (Segment line : prim.getSegments()) {
                    // Segments that are open at either end or lack an endpoint are skipped. For
                    // example, three segments with one not end-capped give a subpath of two
                    // polylines.
                    if (line.isStartCapped() && line.isEndCapped() && line.getStart() != null && line.getEnd() != null) {
                        // transform polyline

                        Vector3[] src = new Vector3[]{
                                new Vector3(line.getStart().getX(), line.getStart().getY(), line.getStart().getZ()),
                                new Vector3(line.getEnd().getX(), line.getEnd().getY(), line.getEnd().getZ())
                        };
                        // Each point is wrapped in a Vector3D so the matrix can be applied, then
                        // written back into the same array slot.
                        if (transformationMatrix != null) {
                            for (int i = 0; i < src.length; i++) {
                                Vector3D vec = new Vector3D(src[i]);
                                vec.transform(transformationMatrix);
                                src[i] = new Vector3(vec.getX(), vec.getY(), vec.getZ());
                            }
                        }
                        PolyLineSegment2 polylseg;
                        if (style == null) {
                            // create polyline segment
                            polylseg = new PolyLineSegment2(
                                    src
                            );
                        } else {
                            polylseg = new PolyLineSegment2(
                                    src,
                                    style
                            );
                        }
                        // add polyline
                        subpath.addSegment(polylseg);
                    }
                }
                // The subpath is added even when no segment passed the checks, so a primitive can
                // yield an empty subpath.
                parent.addChild(subpath);
            }
        }
    }
}
