/*
 * Turns a helix entity into a polyline. It steps an angle from zero across all turns and computes
 * a point on a spiral whose radius grows linearly and whose height rises with the angle, then maps
 * each point to output space. One private sampler does all the work: drawing uses a 0.1 radian
 * step and makes an open path, the bounds query returns the same fine samples, and the
 * bounding-box query uses a coarser 0.5 radian step packed into one array. Whether the renderer is
 * initialized decides the transform: a scene-builder block transform with the helix axis
 * extrusion, or a plain page transform.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHorizontalDirection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHelix;
import com.belvovio.viewer.internal.shaded.libs.cad.core.context.CadRenderContext;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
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
 * Converts Helix entities to a vector path by sampling the helix curve parametrically,
 * applying page-space transformations from the layout renderer.
 */
public class HelixConverter extends AbstractCadEntityRenderer {

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.HELIX;
    }

    @Override
    public Element buildGeometry(CadEntityBase entity, CadLayoutRenderer renderer, StyleWeightPair style) {
        // A 0.1 radian step over a three-turn helix gives about 189 vertices, because the loop
        // runs while the angle stays below 6π, about 18.85.
        ItemList<Vector3> points = sampleHelix(entity, renderer, 0.1);

        GraphicsPath path = new GraphicsPath(LineTypeHelper.createPen(style, 2));
        path.addChild(Subpath.fromPoints(points.toArray(new Vector3[0]), false));
        return path;
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer) {
        return sampleHelix(entity, renderer, 0.1);
    }

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder sceneBuilder) {
        ItemList<Vector3[]> result = new ItemList<>();
        // The coarser 0.5 radian step cuts a three-turn helix to about 38 samples, all returned as
        // a single array.
        ItemList<Vector3> points = sampleHelix(entity, sceneBuilder, 0.5);
        result.addItem(points.toArray(new Vector3[0]));
        return result;
    }

    private static ItemList<Vector3> sampleHelix(CadEntityBase entity, CadRenderContext renderer, double angleStep) {
        CadHelix helix = (CadHelix) entity;
        Cad3DPoint axisBase = helix.getAxisBasePoint();
        Cad3DPoint startPoint = helix.getStartPoint();
        // The straight-line distance from the axis base to the start point serves as the starting
        // radius of the spiral.
        double distanceAxisToStart = MathOps.sqrt(MathOps.pow(axisBase.getX() - startPoint.getX(), 2.0) + MathOps.pow(axisBase.getY() - startPoint.getY(), 2.0)
                + MathOps.pow(axisBase.getZ() - startPoint.getZ(), 2.0));
        double turns = helix.getTurnsNumber();
        // The radius change is spread evenly over the turns so it reaches the helix radius at the
        // end; for example, start radius 1, helix radius 4 and 3 turns gives 1 per turn.
        double radiusIncrementPerTurn = (helix.getRadius() - distanceAxisToStart) / turns;

        // This is the distance from the start point to the point that lies one start radius along
        // +X from the axis base.
        double distanceShifted = MathOps
                .sqrt(MathOps.pow(distanceAxisToStart + axisBase.getX() - startPoint.getX(), 2.0) + MathOps.pow(axisBase.getY() - startPoint.getY(), 2.0)
                        + MathOps.pow(axisBase.getZ() - startPoint.getZ(), 2.0));
        // Law of cosines on a triangle with two sides equal to the start radius: cos θ = (2d² −
        // s²) / (2d²) gives the angle between +X and the direction to the start point.
        double initAngle = MathOps.acos((2.0 * distanceAxisToStart * distanceAxisToStart - distanceShifted * distanceShifted)
                / (2.0 * distanceAxisToStart * distanceAxisToStart));
        // acos only returns 0 to π, so a start point below the axis in Y is mirrored to 2π − θ to
        // place it in the lower half.
        if (startPoint.getY() < axisBase.getY()) {
            initAngle = 6.283185307179586d - initAngle;
        }
        // Right-handed helices advance the angle positively and all others negatively, which
        // reverses the winding.
        double direction = helix.getHandedness() == CadHorizontalDirection.Right ? 1.0 : -1.0;
        // Each full turn of 2π rises by the turn length; a zero turn length keeps every sample at
        // height 0.
        double stepPerAngle = helix.getTurnLength() == 0.0 ? 0.0 : helix.getTurnLength() / 6.283185307179586d;
        // An initialized renderer is cast to CadSceneBuilder and any other renderer to
        // CadLayoutRenderer, so each branch depends on that pairing holding. Samples are computed
        // relative to the axis base, and the translation moves them into place. Only the
        // scene-builder branch applies the axis-vector extrusion.
        Matrix4x4 matrix = renderer.isInitialized() ? Matrix4x4.multiply(Matrix4x4.multiply(CadViewTransforms.computeBlockTransform(
                (CadSceneBuilder) renderer, true, true, false), Matrix4x4.translation((float) axisBase.getX(), (float) axisBase.getY(),
                        (float) axisBase.getZ())), CadViewTransforms.createExtrusionMatrix(helix.getAxisVector()))
                : Matrix4x4.multiply(((CadLayoutRenderer) renderer).getPageTransform(),
                        Matrix4x4.translation((float) axisBase.getX(), (float) axisBase.getY(), (float) axisBase.getZ()));
        ItemList<Vector3> items = new ItemList<>();
        // With zero turns the loop never runs and the list is empty; the end bound is exclusive,
        // so the exact final angle may not be sampled.
        for (double angle = 0.0; angle < 6.283185307179586d * turns; angle += angleStep) {
            double radius = distanceAxisToStart + (radiusIncrementPerTurn * angle) / 6.283185307179586d;
            double x = radius * MathOps.cos(angle * direction + initAngle);
            double y = radius * MathOps.sin(angle * direction + initAngle);
            double z = angle * stepPerAngle;
            // The point helper must match the matrix chosen above: the scene-builder path uses
            // PointTransforms, the page path uses transformCoords.
            if (renderer.isInitialized()) {
                items.addItem(PointTransforms.createTransformedPoint(new Vector4(x, y, z), matrix, null, renderer.getPageQuality()));
            } else {
                items.addItem(transformCoords(x, y, z, matrix, renderer.getPageQuality()));
            }
        }
        return items;
    }
}
