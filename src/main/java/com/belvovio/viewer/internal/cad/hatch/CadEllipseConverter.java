/*
 * Turns an ellipse entity into transformed sample points. Both methods mark the ellipse closed and
 * sample it with ArcSampler at 360 steps between its start and end angles. Each sample is then
 * mapped through the given transform pair. convertEntity also records every point in the ellipse's
 * refinements and wraps the points into a GraphicsPath through wrapTriangles. convertEntityArray
 * returns the same samples, transformed with createTransformedPoint, as the only entry of a list.
 * Neither method reads its layer, entity, cadImage or pen arguments.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.cad.brep.entities.EllipseCurve;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Loop;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.spline.ArcSampler;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CadEllipseConverter extends SurfaceTessellatorBase {

    @Override
    public GraphicsPath convertEntity(Entity2 entityObj, Dictionary2<Integer, Entity2> layer,
                                      Matrix4x4 transform, Matrix4x4 objTransform, Loop entity,
                                      CadLayoutRenderer cadImage, StyleWeightPair pen, QualityLevel quality) {
        // The cast throws ClassCastException when entityObj is not an EllipseCurve.
        final EllipseCurve ellipse = (EllipseCurve) entityObj;
        final GraphicsPath textPath = new GraphicsPath();
        // The closed flag is set on the caller's ellipse object itself and stays set after this
        // call returns.
        ellipse.setClosed(true);
        Vector4[] vert4 = ArcSampler.sampleEvenly(ellipse.getRadius(), ellipse.getRatio(), ellipse.getPoint(),
                ellipse.getMajorVector(), ellipse.getNormalUnitVector(),
                ellipse.getStartAngleRad(), ellipse.getEndAngleRad(), 360);
        Vector3[] vert = new Vector3[vert4.length];
        for (int i = 0; i < vert4.length; i++) {
            vert[i] = PointTransforms.transformPointWithOffsets(vert4[i], transform, objTransform, quality);
            // Points are added to the ellipse's refinements on every call, so converting the same
            // ellipse twice adds its samples twice.
            ellipse.getRefinements().addItem(vert[i]);
        }
        textPath.addChild(wrapTriangles(vert));
        return textPath;
    }

    @Override
    public ItemList<Vector3[]> convertEntityArray(Entity2 entityObj, Dictionary2<Integer, Entity2> layer,
                                                  Matrix4x4 transform, Matrix4x4 objTransform, Loop entity,
                                                  CadSceneBuilder cadImage, StyleWeightPair pen, QualityLevel quality) {
        final EllipseCurve ellipse = (EllipseCurve) entityObj;
        ellipse.setClosed(true);
        Vector4[] vert4 = ArcSampler.sampleEvenly(ellipse.getRadius(), ellipse.getRatio(), ellipse.getPoint(),
                ellipse.getMajorVector(), ellipse.getNormalUnitVector(),
                ellipse.getStartAngleRad(), ellipse.getEndAngleRad(), 360);
        Vector3[] vert = new Vector3[vert4.length];
        for (int i = 0; i < vert4.length; i++) {
            // This branch uses createTransformedPoint rather than transformPointWithOffsets and
            // does not touch the refinements list.
            vert[i] = PointTransforms.createTransformedPoint(vert4[i], transform, objTransform, quality);
        }
        // The list always holds exactly one array, the full sampled outline.
        final ItemList<Vector3[]> verticesAll = new ItemList<>();
        verticesAll.addItem(vert);
        return verticesAll;
    }
}
