/*
 * Turns one cone surface, bounded by a loop of ellipse curves and edge points, into drawable
 * output: convertEntity builds a GraphicsPath of line subpaths, and convertEntityArray builds a
 * list of point arrays for a scene builder. Both look at the loop's curve count first. More than
 * two curves go to buildIsolineGeometry or buildIsolineLines. One curve gives a fan of lines or
 * triangles to a point mirrored through the cone origin. Two curves give both outlines plus
 * connecting lines or quads, and U and V isolines when the cone has a revolved surface. Edge
 * points come from buildPolylines or buildPolylinesAlt, which return null when the loop has no
 * edges, and several branches depend on that null.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.cad.brep.entities.EllipseCurve;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Loop;
import com.belvovio.viewer.internal.cad.brep.entities.Point2;
import com.belvovio.viewer.internal.cad.entity.convert.CadConverter;
import com.belvovio.viewer.internal.cad.entity.convert.EntityHandlerRegistry2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.spline.ArcSampler;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.ConeSurface;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * The ordering and wrapping helpers used here (wrapTriangles, reorderTriangles, sortTriangles) are
 * inherited from SurfaceTessellatorBase. The matrix pair and quality level are passed unchanged to
 * every point transform.
 */
public class SurfaceContourBuilder extends SurfaceTessellatorBase
{
	
	/**
	 * Draws either a fan of lines for a one-curve loop, or both curves plus connecting lines and
	 * isolines for a two-curve loop, with edge points joined in as an outline. Returns null when
	 * the only curve is closed or when nothing was added.
	 */
	@Override
	public GraphicsPath convertEntity(Entity2 entity, Dictionary2<Integer, Entity2> id2entity, Matrix4x4 matrix1, Matrix4x4 matrix2, Loop loop, CadLayoutRenderer output, StyleWeightPair style, QualityLevel quality)
        {
            // Declared here because the fan loop below assigns it inside the for header.
            Vector4[] arc;
            // A ClassCastException is thrown if the entity is not a ConeSurface.
            ConeSurface cone = (ConeSurface)entity;
            if (loop.getCurves().size() > 2)
            {
                return buildIsolineGeometry(cone, matrix1, matrix2, loop, output, quality);
            }
            GraphicsPath graphic3D = new GraphicsPath();
            // Null when the loop has no edges, and later branches test for that.
            Vector3[] polygon = buildPolylines(matrix1, matrix2, loop, quality);
            GraphicsPath graphicBody = new GraphicsPath();
            // graphicBody collects the connecting lines, drawn with a zero-width black pen and a
            // transparent white brush, and is added to graphic3D only in the branches below.
            graphicBody.setPen(new Pen(Color2.Black, 0.0f));
            graphicBody.setBrush(new SolidBrush2(Color2.TransparentWhite));
            if (loop.getCurves().size() == 1)
            {
                EllipseCurve curve3D = (EllipseCurve) loop.getCurves().get_Item(0);
                // A closed single curve produces no output at all. buildIsolineGeometry can mark
                // curves closed, so a curve seen there earlier ends up here as null.
                if (curve3D.isClosed())
                {
                    return null;
                }
                // d must be positive because it is divided by next, and a zero cone radius skips
                // the fan entirely.
                double d = Vector4.distance(curve3D.getPoint(), cone.getOrigin());
                if (d > 0 && MathOps.abs(cone.getRadius()) > 0)
                {
                    // (xN, yN, zN) is the unit vector from the curve centre towards the cone
                    // origin, so centre + 2*d*N equals 2*origin - centre. For example, centre
                    // (0,0,10) and origin (0,0,4) give d=6, N=(0,0,-1) and a target of (0,0,-2).
                    double xN = -(curve3D.getPoint().getX() - cone.getOrigin().getX()) / d;
                    double yN = -(curve3D.getPoint().getY() - cone.getOrigin().getY()) / d;
                    double zN = -(curve3D.getPoint().getZ() - cone.getOrigin().getZ()) / d;
                    Vector3 point2D = PointTransforms.transformPointWithOffsets(new Vector4(curve3D.getPoint().getX() + ((xN * 2) * d), curve3D.getPoint().getY() + ((yN * 2) * d), curve3D.getPoint().getZ() + ((zN * 2) * d), 1), matrix1, matrix2, quality);
                    // Each sample along the arc, requested with a count of 9, is joined by its own
                    // subpath to the mirrored point, which forms a fan.
                    for (Vector4 vector : arc = ArcSampler.sampleEvenly(curve3D.getRadius(), curve3D.getRatio(), curve3D.getPoint(), curve3D.getMajorVector(), curve3D.getNormalUnitVector(), curve3D.getStartAngleRad(), curve3D.getEndAngleRad(), 9))
                    {
                        Vector3 point = PointTransforms.transformPointWithOffsets(vector, matrix1, matrix2, quality);
                        Subpath subpath3 = new Subpath();
                        graphicBody.addChild(subpath3);
                        subpath3.addLine(point, point2D);
                    }
                    graphic3D.addChild(graphicBody);
                }
                // With no edge polygon the path is returned as is; it can have no children here
                // and is still returned rather than null.
                if (polygon == null)
                {
                    return graphic3D;
                }
            }
            if (polygon != null)
            {
                // A four-point edge polygon is drawn as two separate segments, 0 to 3 and 1 to 2,
                // not as a closed outline.
                if (polygon.length == 4)
                {
                    Subpath subpath4 = new Subpath();
                    graphic3D.addChild(subpath4);
                    subpath4.addLine(polygon[0], polygon[3]);
                    Subpath subpath5 = new Subpath();
                    graphic3D.addChild(subpath5);
                    subpath5.addLine(polygon[1], polygon[2]);
                }
                else
                {
                    Subpath subpath = wrapTriangles(polygon);
                    graphic3D.addChild(subpath);
                    subpath.setClosed(true);
                }
            }
            // Both curves are cast to EllipseCurve, and the handler found for the first curve also
            // converts the second.
            if (loop.getCurves().size() == 2)
            {
                EllipseCurve ellipseCurve = (EllipseCurve) loop.getCurves().get_Item(0);
                EllipseCurve ellipseCurve2 = (EllipseCurve) loop.getCurves().get_Item(1);
                CadConverter handler = EntityHandlerRegistry2.findHandler(ellipseCurve);
                graphic3D.addChild((handler.convertEntity(ellipseCurve, null, matrix1, matrix2, loop, output, null, quality)));
                graphic3D.addChild((handler.convertEntity(ellipseCurve2, null, matrix1, matrix2, loop, output, null, quality)));
                // vectorArrSecond is filled using arc2's length as the bound, so both samplings
                // must return the same number of points.
                Vector4[] arc2 = ArcSampler.sampleEvenly(ellipseCurve.getRadius(), ellipseCurve.getRatio(), ellipseCurve.getPoint(), ellipseCurve.getMajorVector(), ellipseCurve.getNormalUnitVector(), ellipseCurve.getStartAngleRad(), ellipseCurve.getEndAngleRad(), 9);
                Vector4[] arc3 = ArcSampler.sampleEvenly(ellipseCurve2.getRadius(), ellipseCurve2.getRatio(), ellipseCurve2.getPoint(), ellipseCurve2.getMajorVector(), ellipseCurve2.getNormalUnitVector(), ellipseCurve2.getStartAngleRad(), ellipseCurve2.getEndAngleRad(), 9);
                Vector3[] vectorArrFirst = new Vector3[arc2.length];
                Vector3[] vectorArrSecond = new Vector3[arc3.length];
                // Points are transformed only when the rulings or the isolines below will read
                // them; otherwise both arrays keep null entries.
                if (loop.getEdges().size() == 0 || cone.getRevolvedSurface() != null)
                {
                    for (int i = 0; i < arc2.length; i++)
                    {
                        vectorArrFirst[i] = PointTransforms.transformPointWithOffsets(arc2[i], matrix1, matrix2, quality);
                        vectorArrSecond[i] = PointTransforms.transformPointWithOffsets(arc3[i], matrix1, matrix2, quality);
                    }
                }
                if (cone.getRevolvedSurface() != null)
                {
                    if (cone.getRevolvedSurface().getCountIsolinesU() != 0)
                    {
                        // Integer step across the sampled points. If 9 points are sampled and
                        // there are 3 U isolines, step is 3 and lines join index 3 and index 6 of
                        // each curve. Index 0 is never used, and a U count larger than the point
                        // count gives step 0.
                        int step = vectorArrFirst.length / cone.getRevolvedSurface().getCountIsolinesU();
                        for (int j = 0; j < cone.getRevolvedSurface().getCountIsolinesU() - 1; j++)
                        {
                            Subpath subpath6 = new Subpath();
                            graphic3D.addChild(subpath6);
                            subpath6.addLine(vectorArrFirst[(j + 1) * step], vectorArrSecond[(j + 1) * step]);
                        }
                    }
                    for (int k = 0; k < cone.getRevolvedSurface().getCountIsolinesV(); k++)
                    {
                        // t runs over k/countV, so the first ring lies on the first curve and the
                        // second curve is never reached. With a V count of 4, t is 0, 0.25, 0.5
                        // and 0.75.
                        float t = (float)k * 1.0f / (float)cone.getRevolvedSurface().getCountIsolinesV();
                        double x = ellipseCurve.getPoint().getX() + t * (ellipseCurve2.getPoint().getX() - ellipseCurve.getPoint().getX());
                        double y = ellipseCurve.getPoint().getY() + t * (ellipseCurve2.getPoint().getY() - ellipseCurve.getPoint().getY());
                        double z = ellipseCurve.getPoint().getZ() + t * (ellipseCurve2.getPoint().getZ() - ellipseCurve.getPoint().getZ());
                        // Each V isoline is a circle (ratio 1). Its centre, radius and major
                        // radius vector are interpolated linearly by t, while the angles and
                        // normal are taken from the first curve.
                        EllipseCurve ellipse = new EllipseCurve();
                        ellipse.setRatio(1);
                        ellipse.setPoint(new Vector4(x, y, z, 1));
                        ellipse.setStartAngleRad(ellipseCurve.getStartAngleRad());
                        ellipse.setEndAngleRad(ellipseCurve.getEndAngleRad());
                        ellipse.setRadius(ellipseCurve.getRadius() + (ellipseCurve2.getRadius() - ellipseCurve.getRadius()) * t);
                        ellipse.setMajorRadiusVector(new Vector4(ellipseCurve.getMajorRadiusVector().getX() + t * (ellipseCurve2.getMajorRadiusVector().getX() - ellipseCurve.getMajorRadiusVector().getX()), ellipseCurve.getMajorRadiusVector().getY() + t * (ellipseCurve2.getMajorRadiusVector().getY() - ellipseCurve.getMajorRadiusVector().getY()), ellipseCurve.getMajorRadiusVector().getZ() + t * (ellipseCurve2.getMajorRadiusVector().getZ() - ellipseCurve.getMajorRadiusVector().getZ()), 1));
                        ellipse.setNormalUnitVector(ellipseCurve.getNormalUnitVector());
                        // Rings are sampled with a count of 360 so that they look smooth.
                        Vector4[] arc4 = ArcSampler.sampleEvenly(ellipse.getRadius(), ellipse.getRatio(), ellipse.getPoint(), ellipse.getMajorVector(), ellipse.getNormalUnitVector(), ellipse.getStartAngleRad(), ellipse.getEndAngleRad(), 360);
                        Vector3[] vectorArr2 = new Vector3[arc4.length]; 
                        for (int j = 0; j < arc4.length; j++)
                        {
                            // Null samples are skipped, which leaves null entries in the array
                            // handed to wrapTriangles.
                            if (arc4[j] != null)
                            {
                                vectorArr2[j] = PointTransforms.transformPointWithOffsets(arc4[j], matrix1, matrix2, quality);
                            }
                        }
                        graphic3D.addChild(wrapTriangles(vectorArr2));
                    }
                }
                // Rulings are drawn only for a loop without edges, which is also when both sampled
                // arrays were filled above.
                if (loop.getEdges().size() == 0)
                {
                    boolean reversed = false;
                    // The pairing is reversed when the start angles differ by more than the cone
                    // tolerance, or when the two major vectors nearly coincide.
                    if (MathOps.abs(ellipseCurve.getStartAngleRad() - ellipseCurve2.getStartAngleRad()) > cone.getTolerance() || Vector4.distance(ellipseCurve.getMajorVector(), ellipseCurve2.getMajorVector()) < cone.getTolerance())
                    {
                        reversed = true;
                    }
                    for (int j = 0; j < vectorArrFirst.length; j++)
                    {
                        Subpath subpath2 = new Subpath();
                        graphicBody.addChild(subpath2);
                        if (reversed)
                        {
                            // With reversal, point n-1-j of the first curve joins point j of the
                            // second curve.
                            subpath2.addLine(vectorArrFirst[(vectorArrFirst.length - j) - 1], vectorArrSecond[j]);
                        }
                        else
                        {
                            // Otherwise each point joins the second curve four samples ahead, or
                            // four behind near the end. With 9 points, j=0..4 map to 4..8 and
                            // j=5..8 map to 1..4.
                            int index = j + 4 >= vectorArrFirst.length ? j - 4 : j + 4;
                            subpath2.addLine(vectorArrFirst[j], vectorArrSecond[index]);
                        }
                    }
                }
                graphic3D.addChild(graphicBody);
            }
            // An empty result is reported as null so that callers can skip the entity.
            if (graphic3D.getChildCount() == 0)
            {
                return null;
            }
            return graphic3D;
        }
	
        
        
	/**
	 * Gives the same dispatch as convertEntity, but produces point arrays (triangles, quads and
	 * outlines) through createTransformedPoint and buildPolylinesAlt, and returns null when the
	 * list stays empty.
	 */
	@Override
	public ItemList<Vector3[]> convertEntityArray(Entity2 entity, Dictionary2<Integer, Entity2> id2entity, Matrix4x4 matrix1, Matrix4x4 matrix2, Loop loop, CadSceneBuilder output, StyleWeightPair style, QualityLevel quality)
	{
            ConeSurface cone = (ConeSurface)entity;
            if( loop.getCurves().size() > 2)
            {
                return buildIsolineLines(cone, matrix1, matrix2, loop, output, quality);   
            }
            ItemList<Vector3[]> itemList = new ItemList<Vector3[]>();
            Vector3[] polygon = buildPolylinesAlt(matrix1, matrix2, loop, quality);
            if (loop.getCurves().size() == 1)
            {
                EllipseCurve ellipseCurve = (EllipseCurve)loop.getCurves().get_Item(0);
                if (ellipseCurve.isClosed())
                {
                    // A closed single curve gives null, as in convertEntity.
                    return null;
                }
                double d = Vector4.distance(ellipseCurve.getPoint(), cone.getOrigin());
                if (d > 0 && MathOps.abs(cone.getRadius())> 0)
                {
                    double xN = -(ellipseCurve.getPoint().getX() - cone.getOrigin().getX()) / d;
                    double yN = -(ellipseCurve.getPoint().getY() - cone.getOrigin().getY()) / d;
                    double zN = -(ellipseCurve.getPoint().getZ() - cone.getOrigin().getZ()) / d;
                    // Uses the same point as in convertEntity, the curve centre mirrored through
                    // the cone origin.
                    Vector3 point = PointTransforms.createTransformedPoint(new Vector4(ellipseCurve.getPoint().getX() + ((xN * 2) * d), ellipseCurve.getPoint().getY() + ((yN * 2) * d), ellipseCurve.getPoint().getZ() + ((zN * 2) * d), 1.0), matrix1, matrix2, quality);
                    // 360 samples give n-1 triangles, each made of two consecutive samples and the
                    // mirrored point.
                    Vector4[] arc = ArcSampler.sampleEvenly(ellipseCurve.getRadius(), ellipseCurve.getRatio(), ellipseCurve.getPoint(), ellipseCurve.getMajorVector(), ellipseCurve.getNormalUnitVector(), ellipseCurve.getStartAngleRad(), ellipseCurve.getEndAngleRad(), 360);
                    Vector3[] vectorArr = new Vector3[arc.length];
                    for (int i = 0; i < arc.length; i++)
                    {
                        vectorArr[i] = PointTransforms.createTransformedPoint(arc[i], matrix1, matrix2, quality);
                    }
                    for (int i = 0; i < vectorArr.length - 1; i++)
                    {
                        itemList.addItem(new Vector3[]{vectorArr[i], vectorArr[i + 1], point});
                    }
                }
                if (polygon == null)
                {
                    return itemList;
                }
            }
            // Unlike convertEntity, a four-point edge polygon adds nothing here.
            if (polygon != null && polygon.length != 4)
            {
                itemList.addItem(polygon);
            }
            if (loop.getCurves().size() == 2)
            {
                EllipseCurve ellipseCurve = (EllipseCurve)loop.getCurves().get_Item(0);
                EllipseCurve ellipseCurve2 = (EllipseCurve)loop.getCurves().get_Item(1);
                CadConverter handler = EntityHandlerRegistry2.findHandler(ellipseCurve);
                // Only the first array of each handler result is used, both as an outline and as
                // the source for the quads below.
                ItemList itemList3 = handler.convertEntityArray(ellipseCurve, null, matrix1, matrix2, loop, output, null, quality);
                ItemList itemList4 = handler.convertEntityArray(ellipseCurve2, null, matrix1, matrix2, loop, output, null, quality);
                ItemList itemList5 = new ItemList();
                // The outline polygon is the first curve's points, then a reversed copy of the
                // second curve's points, then the first point again to close it.
                itemList5.addRange(ArrayUtils2.toList((Object[])((Vector3[])itemList3.get_Item(0))));
                Vector3[] secondReversed = (Vector3[])ArrayUtils2.copyArray(itemList4.get_Item(0));
                ArrayUtils2.reverseInPlace(secondReversed);
                itemList5.addRange(ArrayUtils2.toList((Object[])secondReversed));
                // Repeating the first point closes the combined outline.
                itemList5.addItem(((Vector3[])itemList3.get_Item(0))[0]);
                itemList.addItem((Vector3[])itemList5.toArray(new Vector3[0]));
                Vector4[] arc2 = ArcSampler.sampleEvenly(ellipseCurve.getRadius(), ellipseCurve.getRatio(), ellipseCurve.getPoint(), ellipseCurve.getMajorVector(), ellipseCurve.getNormalUnitVector(), ellipseCurve.getStartAngleRad(), ellipseCurve.getEndAngleRad(), 9);
                Vector4[] arc3 = ArcSampler.sampleEvenly(ellipseCurve2.getRadius(), ellipseCurve2.getRatio(), ellipseCurve2.getPoint(), ellipseCurve2.getMajorVector(), ellipseCurve2.getNormalUnitVector(), ellipseCurve2.getStartAngleRad(), ellipseCurve2.getEndAngleRad(), 9);
                Vector3[] vectorArr2 = new Vector3[arc2.length];
                Vector3[] vectorArr3 = new Vector3[arc3.length];
                if (loop.getEdges().size() == 0 || cone.getRevolvedSurface() != null)
                {
                    for (int i = 0; i < arc2.length; i++)
                    {
                        vectorArr2[i] = PointTransforms.createTransformedPoint(arc2[i], matrix1, matrix2, quality);
                        vectorArr3[i] = PointTransforms.createTransformedPoint(arc3[i], matrix1, matrix2, quality);
                    }
                }
                // For a loop without edges, the band between the curves is split into quads
                // first[i], second[i], second[i+1], first[i+1]. The bound comes from the first
                // curve's array, so the second array must be at least as long.
                if (loop.getEdges().size() == 0)
                {
                    for (int i = 0; i < ((Vector3[])itemList3.get_Item(0)).length - 1; i++)
                    {
                        Vector3[] variableList = new Vector3[]{((Vector3[])itemList3.get_Item(0))[i], ((Vector3[])itemList4.get_Item(0))[i], ((Vector3[])itemList4.get_Item(0))[i + 1], ((Vector3[])itemList3.get_Item(0))[i + 1]};
                        itemList.addItem(variableList);
                    }
                }
            }
            if (itemList.size() == 0)
            {
                return null;
            }
            return itemList;
	}

        /**
         * Samples every loop curve 360 times and transforms the samples. For a lone curve with an
         * edge polygon, the samples are trimmed to the stretch between polygon vertices. Each
         * curve that is not closed is drawn, and is marked closed when a polygon exists. Then the
         * polygon is drawn, and U/V isolines are drawn for a two-curve revolved surface. Marking a
         * curve closed changes the loop's curves, so later conversions of the same loop skip them.
         */
        public GraphicsPath buildIsolineGeometry(ConeSurface cone, Matrix4x4 matrix1, Matrix4x4 matrix2, Loop loop, CadLayoutRenderer output, QualityLevel quality)
        {
            GraphicsPath mark = new GraphicsPath();
            ItemList<Vector3[]> curvePoints = new ItemList<Vector3[]>();
            Vector3[] polygon = buildPolylines(matrix1, matrix2, loop, quality);
            Iterator iterator = loop.getCurves().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    EllipseCurve curve3D = (EllipseCurve)iterator.next();
                    Vector4[] point3Ds = ArcSampler.sampleEvenly(curve3D.getRadius(), curve3D.getRatio(), curve3D.getPoint(), curve3D.getMajorVector(), curve3D.getNormalUnitVector(), curve3D.getStartAngleRad(), curve3D.getEndAngleRad(), 360);
                    Vector3[] point2Ds = new Vector3[point3Ds.length];
                    int i = 0;
                    while (i < point3Ds.length)
                    {
                        point2Ds[i] = PointTransforms.transformPointWithOffsets(point3Ds[i], matrix1, matrix2, quality);
                        i++;
                    }
                    // Trimming applies only to a lone curve with edges, and uses polygon vertices
                    // that lie on the sampled curve.
                    if (loop.getCurves().size() == 1 && polygon != null)
                    {
                        ItemList itemList = new ItemList();
                        Vector3[] vectorArr = polygon;
                        int j = 0;
                        while (j < vectorArr.length)
                        {
                            Vector3 vector3 = vectorArr[j];
                            i = 0;
                            while (i < point2Ds.length)
                            {
                                Vector3 vector = point2Ds[i];
                                // Collects the sample index for every sample within isNearPoint
                                // range of a polygon vertex, ordered by vertex and then by sample.
                                if (isNearPoint(vector3, vector))
                                {
                                    itemList.addItem(i);
                                }
                                i++;
                            }
                            j++;
                        }
                        // Needs at least two matched indices. start is the last match modulo 360
                        // and end is the larger of the first and second-to-last matches. For
                        // matches [10, 200, 360], start is 0 and end is 200.
                        int start = (((Integer)itemList.get_Item(itemList.size() - 1))).intValue() % 360;
                        int end = MathOps.max(((Integer)itemList.get_Item(0)).intValue(), ((Integer)itemList.get_Item(itemList.size() - 2)).intValue());
                        // After the swap, start is never above end, so the copy length is never
                        // negative.
                        if (start > end)
                        {
                            int temp = start;
                            start = end;
                            end = temp;
                        }
                        // The copy holds end-start samples, so the sample at end is left out.
                        Vector3[] point2Ds2 = new Vector3[end - start];
                        ArrayUtils2.copyRange(point2Ds, start, point2Ds2, 0, end - start);
                        point2Ds = point2Ds2;
                    }
                    // Points are recorded before the closed check, so closed curves still feed the
                    // isoline step below while not being drawn.
                    curvePoints.addItem(point2Ds);
                    if (curve3D.isClosed())
                    {
                        continue;
                    }
                    if (polygon != null)
                    {
                        curve3D.setClosed(true);
                    }
                    mark.addChild(wrapTriangles(point2Ds));
                }
            }
            finally
            {
                // The iterator is disposed in finally when it implements Disposable, even if a
                // cast inside the loop throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
            if (polygon == null)
            {
                return mark;
            }
            if (polygon.length == 4)
            {
                Subpath subpath2 = new Subpath();
                mark.addChild((subpath2));
                subpath2.addLine(polygon[0], polygon[3]);
                Subpath subpath3 = new Subpath();
                mark.addChild((subpath3));
                subpath3.addLine(polygon[1], polygon[2]);
            }
            else
            {
                Subpath subpath = wrapTriangles(polygon);
                mark.addChild(subpath);
                subpath.setClosed(true);
            }
            // Isolines use curvePoints items 0 and 1, which hold the two curves' samples in loop
            // order, so at least two must have been recorded.
            if (loop.getCurves().size() == 2 && cone.getRevolvedSurface() != null && curvePoints.size() > 1)
            {
                EllipseCurve ellipseCurve = (EllipseCurve)loop.getCurves().get_Item(0);
                EllipseCurve ellipseCurve2 = (EllipseCurve)loop.getCurves().get_Item(1);
                if (cone.getRevolvedSurface().getCountIsolinesU() != 0)
                {
                    // The step comes from the 360-sample arrays. With a U count of 4, the step is
                    // the array length divided by 4.
                    int step = curvePoints.get_Item(0).length / cone.getRevolvedSurface().getCountIsolinesU();
                    for (int j = 0; j < cone.getRevolvedSurface().getCountIsolinesU() - 1; j++)
                    {
                        Subpath subpath4 = new Subpath();
                        mark.addChild(subpath4);
                        subpath4.addLine(curvePoints.get_Item(0)[(j + 1) * step], curvePoints.get_Item(1)[(j + 1) * step]);
                    }
                }
                for (int k = 0; k < cone.getRevolvedSurface().getCountIsolinesV(); k++)
                {
                    float t = (float)k * 1.0f / (float)cone.getRevolvedSurface().getCountIsolinesV();
                    double x = ellipseCurve.getPoint().getX() + t * (ellipseCurve2.getPoint().getX() - ellipseCurve.getPoint().getX());
                    double y = ellipseCurve.getPoint().getY() + t * (ellipseCurve2.getPoint().getY() - ellipseCurve.getPoint().getY());
                    double z = ellipseCurve.getPoint().getZ() + t * (ellipseCurve2.getPoint().getZ() - ellipseCurve.getPoint().getZ());
                    EllipseCurve ellipse = new EllipseCurve();
                    ellipse.setRatio(1);
                    ellipse.setPoint(new Vector4(x, y, z, 1));
                    ellipse.setStartAngleRad(ellipseCurve.getStartAngleRad());
                    ellipse.setEndAngleRad(ellipseCurve.getEndAngleRad());
                    ellipse.setRadius(ellipseCurve.getRadius() + (ellipseCurve2.getRadius() - ellipseCurve.getRadius()) * t);
                    ellipse.setMajorRadiusVector(new Vector4(ellipseCurve.getMajorRadiusVector().getX() + t * (ellipseCurve2.getMajorRadiusVector().getX() - ellipseCurve.getMajorRadiusVector().getX()), ellipseCurve.getMajorRadiusVector().getY() + t * (ellipseCurve2.getMajorRadiusVector().getY() - ellipseCurve.getMajorRadiusVector().getY()), ellipseCurve.getMajorRadiusVector().getZ() + t * (ellipseCurve2.getMajorRadiusVector().getZ() - ellipseCurve.getMajorRadiusVector().getZ()), 1));
                    ellipse.setNormalUnitVector(ellipseCurve.getNormalUnitVector());
                    Vector4[] arc = ArcSampler.sampleEvenly(ellipse.getRadius(), ellipse.getRatio(), ellipse.getPoint(), ellipse.getMajorVector(), ellipse.getNormalUnitVector(), ellipse.getStartAngleRad(), ellipse.getEndAngleRad(), 360);
                    Vector3[] vectorArr2 = new Vector3[arc.length];
                    for (int j = 0; j < arc.length; j++)
                    {
                        if (arc[j] != null)
                        {
                            vectorArr2[j] = PointTransforms.transformPointWithOffsets(arc[j], matrix1, matrix2, quality);
                        }
                    }
                    mark.addChild(wrapTriangles(vectorArr2));
                }
            }
            return mark;
        }

        /**
         * Gives the array form of buildIsolineGeometry, using createTransformedPoint and
         * buildPolylinesAlt. Here the closed check comes before the points are added, so closed
         * curves contribute nothing, and a four-point polygon becomes two two-point segments.
         */
        public ItemList<Vector3[]> buildIsolineLines(ConeSurface cone, Matrix4x4 matrix1, Matrix4x4 matrix2, Loop loop, CadSceneBuilder output, QualityLevel quality)
        {
            ItemList<Vector3[]> result = new ItemList<Vector3[]>();
            Vector3[] polygon = buildPolylinesAlt(matrix1, matrix2, loop, quality);
            Iterator iterator = loop.getCurves().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    EllipseCurve curve3D = (EllipseCurve)iterator.next();
                    Vector4[] point3Ds = ArcSampler.sampleEvenly(curve3D.getRadius(), curve3D.getRatio(), curve3D.getPoint(), curve3D.getMajorVector(), curve3D.getNormalUnitVector(), curve3D.getStartAngleRad(), curve3D.getEndAngleRad(), 360);
                    Vector3[] point2Ds = new Vector3[point3Ds.length];
                    int i = 0;
                    while (i < point3Ds.length)
                    {
                        point2Ds[i] = PointTransforms.createTransformedPoint(point3Ds[i], matrix1, matrix2, quality);
                        i++;
                    }
                    if (loop.getCurves().size() == 1 && polygon != null)
                    {
                        ItemList itemList = new ItemList();
                        Vector3[] vectorArr = polygon;
                        int j = 0;
                        while (j < vectorArr.length)
                        {
                            Vector3 vector3 = vectorArr[j];
                            i = 0;
                            while (i < point2Ds.length)
                            {
                                Vector3 vector = point2Ds[i];
                                if (isNearPoint(vector3, vector))
                                {
                                    itemList.addItem(i);
                                }
                                i++;
                            }
                            j++;
                        }
                        int start = (((Integer)(itemList.get_Item(itemList.size() - 1))).intValue()) % 360;
                        int end = MathOps.max(((Integer)itemList.get_Item(0)).intValue(), ((Integer)itemList.get_Item(itemList.size() - 2)).intValue());
                        if (start > end)
                        {
                            int temp = start;
                            start = end;
                            end = temp;
                        }
                        Vector3[] point2Ds2 = new Vector3[end - start];
                        ArrayUtils2.copyRange(point2Ds, start, point2Ds2, 0, end - start);
                        point2Ds = point2Ds2;
                    }
                    if (curve3D.isClosed())
                    {
                        continue;
                    }
                    if (polygon != null)
                    {
                        // The curve is marked closed before its points are added, which changes
                        // the loop for any later call.
                        curve3D.setClosed(true);
                    }
                    result.addItem(point2Ds);
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
            if (polygon == null)
            {
                return result;
            }
            if (polygon.length == 4)
            {
                result.addItem(new Vector3[]{polygon[0], polygon[3]});
                result.addItem(new Vector3[]{polygon[1], polygon[2]});
            }
            else
            {
                result.addItem(polygon);
            }
            return result;
        }

        /**
         * Null when the loop has no edges. Otherwise each segment point becomes a homogeneous
         * Vector4 with w=1. A copy of it is kept untransformed alongside its transformed form, so
         * that reorderTriangles can order both lists together.
         */
        protected Vector3[] buildPolylines(Matrix4x4 matrix1, Matrix4x4 matrix2, Loop loop, QualityLevel quality)
        {
            if (loop.getEdges().size() == 0)
            {
                return null;
            }
            ItemList<Vector3> itemList = new ItemList<Vector3>();
            ItemList<Vector4> sourcePoints = new ItemList<Vector4>();
            Iterator iterator = loop.getSegments().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    // Every segment item is cast to Point2, and a ClassCastException is thrown if
                    // it is not one.
                    Point2 point = (Point2)iterator.next();
                    Vector4 v = new Vector4(point.getX(), point.getY(), point.getZ(), 1.0);
                    sourcePoints.addItem(v.copy());
                    itemList.addItem(PointTransforms.transformPointWithOffsets(v, matrix1, matrix2, quality));
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
            // The one-element array serves as an out parameter through which reorderTriangles
            // hands back the order it used.
            int[][] orderHolder = {null};
            Vector3[] vectorsNew = reorderTriangles(sourcePoints, itemList, true, orderHolder);
            int[] order = orderHolder[0];
            return vectorsNew;
	}

        /**
         * Does the same as buildPolylines but keeps only the transformed points and orders them
         * with sortTriangles. It returns null when there are no edges.
         */
        protected Vector3[] buildPolylinesAlt(Matrix4x4 matrix1, Matrix4x4 matrix2, Loop loop, QualityLevel quality)
        {
            if (loop.getEdges().size() == 0)
            {
                return null;
            }
            ItemList<Vector3> itemList = new ItemList<Vector3>();
            Iterator iterator = loop.getSegments().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    Point2 point = (Point2)iterator.next();
                    itemList.addItem(PointTransforms.createTransformedPoint(new Vector4(point.getX(), point.getY(), point.getZ(), 1.0), matrix1, matrix2, quality));
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
            return sortTriangles(itemList);
	}

        /**
         * Compares transformed points per axis with a strict limit of 5 units. (0,0,0) and
         * (4.9,0,0) match, while (0,0,0) and (5,0,0) do not.
         */
        private boolean isNearPoint(Vector3 point1, Vector3 point2)
        {
            float eps = 5.0f;
            return MathOps.abs(point1.getX() - point2.getX()) < eps && MathOps.abs(point1.getY() - point2.getY()) < eps && MathOps.abs(point1.getZ() - point2.getZ()) < eps;
        }
}
