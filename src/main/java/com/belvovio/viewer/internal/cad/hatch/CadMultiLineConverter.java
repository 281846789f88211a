/*
 * Turns an MLINE entity into drawable paths. It finds the entity's MLINESTYLE among the image
 * objects by style name or object handle, then builds one polyline per style element by pushing
 * every vertex along its miter vector by that element's offset and projecting the result into page
 * pixel coordinates. buildGeometry groups these polylines with optional cap paths, while getBounds
 * gathers the same offset points, or the bare vertices when no style matches. Both public methods
 * repeat the same style lookup, so a change to the matching rule must be made in both.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLineVectorBlock;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.components.imaging.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Renders CAD MLINE entities.
 */
public class CadMultiLineConverter extends AbstractCadEntityRenderer {
    /**
     * Gets the type of the entity.
     *
     * @return The type of the entity.
     */
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.MLINE;
    }
    
    /**
     * Creates the entity.
     *
     * @param cadBaseEntity
     *            The cad base entity.
     * @return The element.
     */
    @Override
    public Element2 buildGeometry(CadEntityBase cadBaseEntity, CadLayoutRenderer renderer,
            StyleWeightPair filter) {
        // Everything drawn goes into this group; when no style matches, it is returned with no
        // children.
        CanvasGroup g = new CanvasGroup();
        CadMultiLine multiLine = (CadMultiLine) cadBaseEntity;

        CadMLineStyleObject style = null;

        // Linear scan over all image objects: the first MLINESTYLE whose name or handle equals the
        // entity's wins, so an earlier name match beats a later handle match.
        for (CadBaseObject item : renderer.getCadImage().getObjects()) {
            if (item.getTypeName() == CadObjectTypeName.MLINESTYLE) {
                CadMLineStyleObject tmpStyle = (CadMLineStyleObject) item;
                if (Strings.areEqual(tmpStyle.getStyleName(), multiLine.getStyleName())
                        || Strings.areEqual(tmpStyle.getObjectHandle(), multiLine.getStyleHandle())) {
                    style = (CadMLineStyleObject) item;
                    break;
                }
            }
        }

        // Unlike getBounds, there is no vertex fallback here, so an unmatched style draws nothing.
        if (style != null) {
            // first and last points of every element line
            ItemList<Vector3> startPoints = new ItemList<>();
            ItemList<Vector3> endPoints = new ItemList<>();
            // Each element's polyline is computed against element 0's offset, which acts as the
            // reference for justification in computeOffsetPoints.
            for (int n = 0; n < style.getElementsNumber(); n++) {
                ItemList<Vector3> points = computeOffsetPoints(multiLine, renderer,
                        ((CadMLineStyleElement) style.getElementsInternal().get_Item(n)),
                        ((CadMLineStyleElement) (style.getElementsInternal().get_Item(0))).getElementOffset());
                // computeOffsetPoints yields one point per vertex, so these two lookups need the
                // entity to have at least one vertex; the lists grow by one point per element
                // processed so far.
                startPoints.addItem(points.get_Item(0));
                endPoints.addItem(points.get_Item(points.size() - 1));

                // Bit 2 of the entity flags marks a closed line: the first point is appended again
                // to close the polyline, and no cap paths are built.
                if ((multiLine.getFlags() & 2) == 2) {
                    points.addItem(points.get_Item(0));
                } else {
                    // With style bit 0x10 set, a path joins the first points of elements 0 through
                    // n; because it sits inside the element loop, one such path is added on each
                    // pass.
                    if ((style.getFlags() & 0x10) == 16) {
                        // Cap paths take the same line type, layer and line scale as the element
                        // lines, so they render with matching style.
                        GraphicsPath path = LineTypeHelper.createPath(filter, multiLine.getLineTypeName(),
                                multiLine.getLayerName(), multiLine.getLineScale(), renderer);
                        Subpath child = new Subpath();
                        child.addPolyline(startPoints.toArray(new Vector3[0]));
                        path.addChild(child);

                        g.addChild(path);
                    }

                    // Style bit 0x100 does the same for the last points of each element collected
                    // so far.
                    if ((style.getFlags() & 0x100) == 256) {
                        GraphicsPath path = LineTypeHelper.createPath(filter, multiLine.getLineTypeName(),
                                multiLine.getLayerName(), multiLine.getLineScale(), renderer);
                        Subpath child = new Subpath();
                        child.addPolyline(endPoints.toArray(new Vector3[0]));
                        path.addChild(child);

                        g.addChild(path);
                    }
                }
                // The element's own polyline is added after any caps from this pass.
                g.addChild(createStyledLine(renderer, filter, multiLine, points));
            }
        }

        return g;
    }
    
    /**
     * Computes the bounds.
     *
     * @param cadBaseEntity
     *            The cad base entity.
     * @param renderer
     *            The CadLayoutRenderer.
     * @return The points of the entity.
     */
    @Override
    public ItemList<Vector3> getBounds(CadEntityBase cadBaseEntity, CadLayoutRenderer renderer) {
        CadMultiLine multiLine = (CadMultiLine) cadBaseEntity;

        ItemList<Vector3> list = new ItemList<>();

        CadMLineStyleObject style = null;

        for (CadBaseObject item : renderer.getCadImage().getObjects()) {
            if (item.getTypeName() == CadObjectTypeName.MLINESTYLE) {
                CadMLineStyleObject tmpStyle = (CadMLineStyleObject) item;
                if (Strings.areEqual(tmpStyle.getStyleName(), multiLine.getStyleName())
                        || Strings.areEqual(tmpStyle.getObjectHandle(), multiLine.getStyleHandle())) {
                    style = (CadMLineStyleObject) item;
                    break;
                }
            }
        }

        // Bounds are the union of every element's offset points: with 3 elements and 4 vertices,
        // the list holds 12 points.
        if (style != null) {
            for (int n = 0; n < style.getElementsNumber(); n++) {
                list.addRange(computeOffsetPoints(multiLine, renderer,
                        ((CadMLineStyleElement) style.getElementsInternal().get_Item(n)),
                        ((CadMLineStyleElement) (style.getElementsInternal().get_Item(0))).getElementOffset()));
            }
        } else {
            // Without a style there are no offsets, so the raw vertices stand in as bounds.
            list = getVertexPoints(multiLine, renderer);
        }

        return list;
    }

    /**
     * Gets line points
     *
     * @param multiLine
     *            The CAD MultiLine.
     * @param renderer
     *            The CadLayoutRenderer.
     * @return List of vertex coordinates
     */
    private static ItemList<Vector3> getVertexPoints(CadMultiLine multiLine, CadLayoutRenderer renderer) {
        // Each vertex is mapped through the page transform and then through PointTransforms at the
        // renderer's quality, the same projection computeOffsetPoints uses.
        ItemList<Vector3> points = new ItemList<>();
        Iterator<CadMultiLineVectorBlock> iterator = multiLine.getVertices().iterator();
        try {
            while (iterator.hasNext()) {
                Cad3DPoint p = iterator.next().getVertex();
                Vector4 v = new Vector4(((p.getX())),
                        ((p.getY())), ((p.getZ())));
                // transform coordinates to pixel coordinates system
                v.transformAndNormalize(renderer.getPageTransform());
                points.addItem(PointTransforms.transformPoint(v, renderer.getQuality()));
            }
        } finally {
            // The iterator is released in finally, so it is disposed even when a transform throws
            // partway through.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return points;
    }

    /**
     * Computes the line offsets.
     *
     * @param multiLine
     *            The CAD MultiLine.
     * @param renderer
     *            The CadLayoutRenderer.
     * @param element
     *            The CAD MultiLine style element.
     * @param offset
     *            The offset of origin point.
     * @return List of vertex coordinates
     */
    private static ItemList<Vector3> computeOffsetPoints(CadMultiLine multiLine, CadLayoutRenderer renderer,
                                                         CadMLineStyleElement element, double offset) {
        // Returns exactly one projected point per vertex, in vertex order.
        ItemList<Vector3> points = new ItemList<>();
        for (int i = 0; i < multiLine.getNumberOfVertices(); i++) {
            // Starts from the negated element offset and scales it by the entity scale;
            // justification 0 adds the scaled reference offset, 1 keeps it centred, and 2
            // subtracts it. Any other justification value leaves the offset unscaled. Example:
            // element offset 0.5, reference 0.5, scale 2 gives 0 for justification 0, -1 for 1 and
            // -2 for 2.
            double elementOffsetDistance = -element.getElementOffset();
            if (multiLine.getJustification() == 0) {
                elementOffsetDistance = elementOffsetDistance * multiLine.getScale() + offset * multiLine.getScale();
            }
            if (multiLine.getJustification() == 1) {
                elementOffsetDistance = elementOffsetDistance * multiLine.getScale();
            }
            if (multiLine.getJustification() == 2) {
                elementOffsetDistance = elementOffsetDistance * multiLine.getScale() - offset * multiLine.getScale();
            }
            // At an interior vertex the offset is lengthened so parallel segments keep their
            // spacing through the corner: dividing by the sine of half the corner angle turns -1
            // into about -1.414 where that sine is 0.707. A zero angle skips the division.
            if (i > 0 && i < multiLine.getNumberOfVertices() - 1) {
                Cad3DPoint p1 = multiLine.getVertices().get_Item(i - 1).getVertex();
                Cad3DPoint p2 = multiLine.getVertices().get_Item(i).getVertex();
                Cad3DPoint p3 = multiLine.getVertices().get_Item(i + 1).getVertex();
                double angleAlpha = GeometryUtils.angleAt(new Vector4(p1.getX(),
                        p1.getY(), p1.getZ()), new Vector4((p2.getX()),
                        (p2.getY()), (p2.getZ())),
                        new Vector4((p3.getX()), (p3.getY()),
                                (p3.getZ())));
                elementOffsetDistance = angleAlpha != 0 ? elementOffsetDistance / MathOps.sin(angleAlpha / 2) : elementOffsetDistance;
                // When the division produces infinity, the distance is replaced with the entity
                // scale.
                elementOffsetDistance = !DoubleUtils.isInfinite(elementOffsetDistance) ? elementOffsetDistance : multiLine.getScale();
            } else if ((multiLine.getFlags() & 2) == 2) {
                if (i == 0) {
                    Cad3DPoint p1 = multiLine.getVertices().get_Item(multiLine.getNumberOfVertices() - 1).getVertex();
                    Cad3DPoint p2 = multiLine.getVertices().get_Item(0).getVertex();
                    Cad3DPoint p3 = multiLine.getVertices().get_Item(1).getVertex();
                    double angleAlpha = GeometryUtils.angleAt(new Vector4(p1.getX(),
                            p1.getY(), p1.getZ()), new Vector4((p2.getX()),
                            (p2.getY()), (p2.getZ())),
                            new Vector4((p3.getX()), (p3.getY()),
                                    (p3.getZ())));
                    elementOffsetDistance = angleAlpha != 0 ? elementOffsetDistance / MathOps.sin(angleAlpha / 2) : elementOffsetDistance;
                }
                if (i == multiLine.getNumberOfVertices() - 1) {
                    Cad3DPoint p1 = multiLine.getVertices().get_Item(multiLine.getNumberOfVertices() - 2).getVertex();
                    Cad3DPoint p2 = multiLine.getVertices().get_Item(multiLine.getNumberOfVertices() - 1).getVertex();
                    Cad3DPoint p3 = multiLine.getVertices().get_Item(0).getVertex();
                    double angleAlpha = GeometryUtils.angleAt(new Vector4(p1.getX(),
                            p1.getY(), p1.getZ()), new Vector4((p2.getX()),
                            (p2.getY()), (p2.getZ())),
                            new Vector4((p3.getX()), (p3.getY()),
                                    (p3.getZ())));
                    elementOffsetDistance = angleAlpha != 0 ? elementOffsetDistance / MathOps.sin(angleAlpha / 2) : elementOffsetDistance;
                }
            }


            // The stored miter vector is normalized, so the shift length depends only on the
            // computed distance and not on the vector's magnitude.
            Vector4 milterVector = new Vector4((multiLine.getVertices().get_Item(i).getMilterVector().getX()),
                    (multiLine.getVertices().get_Item(i).getMilterVector().getY()),
                    (multiLine.getVertices().get_Item(i).getMilterVector().getZ())).normalize();
            // Each coordinate moves against the miter by the distance: vertex (0,0,0) with miter
            // (0,1,0) and distance -1 lands at (0,1,0).
            double xnew = multiLine.getVertices().get_Item(i).getVertex().getX() - elementOffsetDistance * milterVector.getX();
            double ynew = multiLine.getVertices().get_Item(i).getVertex().getY() - elementOffsetDistance * milterVector.getY();
            double znew = multiLine.getVertices().get_Item(i).getVertex().getZ() - elementOffsetDistance * milterVector.getZ();
            // The explicit w of 1.0 gives the point a homogeneous coordinate before the page
            // transform normalizes it.
            Vector4 v = new Vector4((xnew), (ynew), (znew), 1.0);
            // transform coordinates to pixel coordinates system
            v.transformAndNormalize(renderer.getPageTransform());
            points.addItem(PointTransforms.transformPoint(v, renderer.getQuality()));
        }
        return points;
    }

    /**
     * Creates the styled line.
     *
     * @param renderer
     *            The CadLayoutRenderer.
     * @param filter
     *            The filter.
     * @param multiLine
     *            The CAD MultiLine.
     * @param points
     *            The line pixel coordinates.
     * @return Graphics path.
     */
    private static GraphicsPath createStyledLine(CadLayoutRenderer renderer, StyleWeightPair filter,
            CadMultiLine multiLine, ItemList<Vector3> points) {
        // Every element line becomes a single-subpath polyline in the entity's line type, layer
        // and line scale; closing, when needed, already happened through the repeated first point.
        GraphicsPath line = LineTypeHelper.createPath(filter, multiLine.getLineTypeName(), multiLine.getLayerName(),
                multiLine.getLineScale(), renderer);
        Subpath subpath = new Subpath();
        subpath.addPolyline(points.toArray(new Vector3[0]));
        line.addChild(subpath);
        return line;
    }
}
