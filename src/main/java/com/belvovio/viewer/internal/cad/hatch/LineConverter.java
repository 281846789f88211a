/*
 * Converts a straight line entity into a stroked path. The result is a two-point segment or, when
 * the line has thickness, a closed four-point outline of the line and a copy raised by the
 * thickness. getBounds computes the page-space points, and buildGeometry draws them after dropping
 * lines whose projected ends coincide or lie too close. getBoundingBoxes uses the scene builder's
 * block transform and convertEntity a caller-supplied matrix, and both produce endpoints only.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.cad.entity.convert.CadEntityConverter2;
import com.belvovio.viewer.internal.shaded.libs.cad.core.graphics.Element;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Converts Line entities to a vector path and handles bounding box computation
 * for line-based geometry.
 */
public class LineConverter extends AbstractCadEntityRenderer implements CadEntityConverter2 {

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.LINE;
    }

    @Override
    public Element buildGeometry(CadEntityBase entity, CadLayoutRenderer renderer, StyleWeightPair style) {
        CadLine line = (CadLine) entity;
        ItemList<Vector3> points = getBounds(entity, renderer);

        // The line is dropped when differsFrom reports the two projected endpoints as not
        // different.
        if (!differsFrom(renderer, (Vector3) points.get_Item(0), (Vector3) points.get_Item(1))) {
            return null;
        }
        // With a positive page scale, containsPoint also drops lines whose ends are nonzero but
        // tiny apart at that scale.
        if (renderer.pageScale > 0.0 && containsPoint(points, renderer.pageScale)) {
            return null;
        }

        GraphicsPath path = LineTypeHelper.createPath(style, line.getLineTypeName(), line.getLayerName(), line.getLineScale(), renderer);
        // Only the thickness case has four points and is closed, tracing first, second, raised
        // second, then raised first.
        path.addChild(Subpath.fromPoints(points.toArray(new Vector3[0]), points.size() == 4));
        return path;
    }

    @Override
    public boolean containsPoint(ItemList<Vector3> points, double threshold) {
        double length = (MathOps.abs(points.get_Item(0).getX() - points.get_Item(1).getX())
                + MathOps.abs(points.get_Item(0).getY() - points.get_Item(1).getY())) * threshold;
        return length > 0.0d && length < 1.0E-4d;
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer) {
        CadLine line = (CadLine) entity;
        Matrix4x4 matrix = renderer.getPageTransform();
        ItemList<Vector3> bounds = new ItemList<>();
        bounds.addItem(transformMatrix(new Vector4(line.getFirstPoint().getX(), line.getFirstPoint().getY(), line.getFirstPoint().getZ()), matrix,
                renderer.getPageQuality()));
        bounds.addItem(transformMatrix(new Vector4(line.getSecondPoint().getX(), line.getSecondPoint().getY(), line.getSecondPoint().getZ()),
                matrix, renderer.getPageQuality()));
        // The limit equals the float 0.0001 widened to double; thinner lines keep just their two
        // endpoints.
        if (line.getThickness() > 9.999999747378752E-5d) {
            // The raised points are added second first, then first, so the four points run around
            // the outline without the path crossing itself.
            bounds.addItem(transformPoint(
                    new Cad3DPoint(line.getSecondPoint().getX(), line.getSecondPoint().getY(), line.getSecondPoint().getZ() + line.getThickness()),
                    matrix, renderer.getPageQuality()));
            bounds.addItem(transformPoint(
                    new Cad3DPoint(line.getFirstPoint().getX(), line.getFirstPoint().getY(), line.getFirstPoint().getZ() + line.getThickness()),
                    matrix, renderer.getPageQuality()));
        }
        return bounds;
    }

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder sceneBuilder) {
        CadLine line = (CadLine) entity;
        // Unlike getBounds, this uses the scene builder's block transform, ignores thickness and
        // yields one array holding the two endpoints.
        Matrix4x4 matrix = CadViewTransforms.computeBlockTransform(sceneBuilder, true, true, false);
        ItemList<Vector3[]> result = new ItemList<>();
        Vector3[] points = {
                PointTransforms.createTransformedPoint(new Vector4(line.getFirstPoint().getX(), line.getFirstPoint().getY(), line.getFirstPoint().getZ()),
                        matrix, null, sceneBuilder.getPageQuality()),
                PointTransforms.createTransformedPoint(new Vector4(line.getSecondPoint().getX(), line.getSecondPoint().getY(), line.getSecondPoint().getZ()),
                        matrix, null, sceneBuilder.getPageQuality())
        };
        result.addItem(points);
        return result;
    }

    @Override
    public final ItemList<Vector3> convertEntity(CadEntityBase entity, CadLayoutRenderer renderer, Matrix4x4 matrix, boolean isInsert) {
        CadLine line = (CadLine) entity;
        ItemList<Vector3> points = new ItemList<>();
        points.addItem(transformPoint(line.getFirstPoint(), matrix, renderer.getPageQuality()));
        points.addItem(transformPoint(line.getSecondPoint(), matrix, renderer.getPageQuality()));
        return points;
    }
}
