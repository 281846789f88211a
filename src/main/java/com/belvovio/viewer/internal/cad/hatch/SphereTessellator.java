/*
 * Tessellates a torus surface, given by major and minor radii, an origin and an orientation. Both
 * entry points build the same transform: the origin translation combined with the supplied matrix,
 * then with the orientation. Both also sample the torus on a 22.5-degree grid of 16 by 16 cells
 * through sphericalPoint. convertEntityArray transforms each cell's four corners at once and
 * returns them as arrays. convertEntity keeps the cells untransformed and lets buildMeshFromQuads
 * gather blocks of four neighbouring cells into eight-point polylines, one subpath each.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.TorusSurface;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Loop;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SphereTessellator extends SurfaceTessellatorBase {
    /**
     * Tessellates torus surface
     *
     * @param entity Entity to convert
     * @param acisEntities Entities table
     * @param scaleTransform Final transformation matrix
     * @param matrix The transform matrix
     * @param virtualLoop The loop
     * @param image The target render
     * @param quality Quality level
     * @return GraphicsPath which contains the tessellated surface
     */
    @Override
    public GraphicsPath convertEntity(Entity2 entity, Dictionary2<Integer, Entity2> acisEntities, Matrix4x4 scaleTransform, Matrix4x4 matrix, Loop virtualLoop, CadLayoutRenderer image, StyleWeightPair pair, QualityLevel quality)
    {
        // The cast throws ClassCastException for any entity that is not a TorusSurface.
        TorusSurface sphere = (TorusSurface)entity;
        GraphicsPath path = new GraphicsPath();
        //Scale and move to position
        Matrix4x4 transform = Matrix4x4.multiply(
        	Matrix4x4.multiply(
        		Matrix4x4.translation(sphere.getOrigin().getX(), sphere.getOrigin().getY(),
                                sphere.getOrigin().getZ()), matrix), sphere.getOrientation());
        // The transform is multiply(multiply(translation, matrix), orientation), the same chain
        // convertEntityArray builds. scaleTransform is not folded in but passed separately as the
        // final transform.
        path.addPath(tessellateSphere(sphere.getMajorRadius(), sphere.getMinorRadius(), scaleTransform, transform, quality));

        return path;
    }

    @Override
    public ItemList<Vector3[]> convertEntityArray(Entity2 entity, Dictionary2<Integer, Entity2> acisEntities, Matrix4x4 scaleTransform, Matrix4x4 matrix, Loop virtualLoop, CadSceneBuilder image, StyleWeightPair pair, QualityLevel quality) {
        TorusSurface sphere = (TorusSurface)entity;
        //Scale and move to position
        Matrix4x4 transform = Matrix4x4.multiply(
        	Matrix4x4.multiply(
        		Matrix4x4.translation(sphere.getOrigin().getX(), sphere.getOrigin().getY(),
                                sphere.getOrigin().getZ()), matrix), sphere.getOrientation());
        // Returns 256 four-point arrays whose corners have already been mapped through both
        // matrices.
        return sphereTriangles(sphere.getMajorRadius(), sphere.getMinorRadius(), scaleTransform, transform, quality);
    }

    /**
     *  Computes point in space on the torus surface
     *
     * @param radius1 Major radius
     * @param radius2 Minor radius
     * @param P Angle on the tube circle
     * @param N Angle around the torus axis
     * @return  Desired point in 3D space
     */
    private static Vector4 sphericalPoint(float radius1, float radius2, float P, float N)
    {
        // Callers pass their inner-loop angle N as P and their outer-loop angle P as N, so the
        // inner loop drives the tube angle here.
        double p = GeometryUtils.negateAngle(P);
        double n = GeometryUtils.negateAngle(N);
        // The factor radius1 + radius2 * cos(p) is the distance from the torus axis. Where cos(p)
        // is 1 it is radius1 + radius2, e.g. 12 for radii 10 and 2, and where cos(p) is -1 it is
        // 8.
        float x = (float) ((radius1 + radius2 * MathOps.cos(p)) * MathOps.sin(n));
        float y = (float) ((radius1 + radius2 * MathOps.cos(p)) * MathOps.cos(n));
        // z depends only on the tube angle, so every point lies within radius2 above or below the
        // torus mid-plane.
        float z = (float) (radius2 * MathOps.sin(p));

        // w is 1, so translation parts of the later 4x4 transforms move the point.
        return new Vector4(x, y, z, 1.0);
    }

    /**
     * Computes tessellation of the torus with the specified radii
     *
     * @param radius1 Major radius
     * @param radius2 Minor radius
     * @param finalTransform Final transformation matrix
     * @param transform The transform matrix
     * @param quality Quality level
     * @return The GraphicsPath which represents the surface
     */
    private GraphicsPath tessellateSphere(float radius1, float radius2, Matrix4x4 finalTransform, Matrix4x4 transform, QualityLevel quality)
    {
        ItemList<Vector4[]> alc = new ItemList<>();
        // 22.5 is exact in binary floating point, so the loops step through exactly 16 values from
        // -180 to 157.5 and produce 16 x 16 = 256 cells. They are stored row by row with the inner
        // angle varying fastest, so cell (row, column) sits at index row * 16 + column.
        float space = 22.5f;
        for (float P = -180; P < 180; P += space)
            for (float N = -180; N < 180; N += space)
            {
                // Corners go around the cell: start, advance inner angle, advance both, advance
                // outer angle only.
                Vector4 p1 = sphericalPoint(radius1, radius2, N, P);
                Vector4 p2 = sphericalPoint(radius1, radius2, N + space, P);
                Vector4 p3 = sphericalPoint(radius1, radius2, N + space, P + space);
                Vector4 p4 = sphericalPoint(radius1, radius2, N, P + space);
                alc.addItem(new Vector4[] {p1, p2, p3, p4});
            }
        // The cells stay untransformed here; buildMeshFromQuads applies both matrices while
        // building polygons, and space tells it how many cells make one row.
        return buildMeshFromQuads(alc, finalTransform, transform, quality, space);
    }

    private ItemList<Vector3[]> sphereTriangles(float baseRadius, float tubeRadius, Matrix4x4 finalTransform, Matrix4x4 transform, QualityLevel quality)
    {
        ItemList<Vector3[]> alc = new ItemList<>();
        float space = 22.5f;
        for (float P = -180; P < 180; P += space)                        
            for (float N = -180; N < 180; N += space)                        
            {
                Vector4 p1 = sphericalPoint(baseRadius, tubeRadius, N, P);
                Vector4 p2 = sphericalPoint(baseRadius, tubeRadius, N + space, P);
                Vector4 p3 = sphericalPoint(baseRadius, tubeRadius, N + space, P + space);
                Vector4 p4 = sphericalPoint(baseRadius, tubeRadius, N, P + space);
                // Each cell becomes one four-point array with the same corner order as in
                // tessellateSphere, transformed immediately.
                Vector3[] t1 = new Vector3[]
                        {
                                PointTransforms.createTransformedPoint(p1, finalTransform, transform, quality),
                                PointTransforms.createTransformedPoint(p2, finalTransform, transform, quality),
                                PointTransforms.createTransformedPoint(p3, finalTransform, transform, quality),
                                PointTransforms.createTransformedPoint(p4, finalTransform, transform, quality)
                        };
                alc.addItem(t1);
            }
        return alc;
    }


    private GraphicsPath buildMeshFromQuads(ItemList<Vector4[]> quadsTuple, Matrix4x4 finalTransform, Matrix4x4 transform, QualityLevel quality, float dt)
    {
        GraphicsPath gp = new GraphicsPath();
        int segmentsQty = TypeHelper.castToInt(360/dt, 13); // 360/22.5 = 16

        // i moves two rows at a time (32 cells) and j visits odd columns 1, 3, ..., 15. With 256
        // cells that is 8 x 8 = 64 polygons, each drawn from a 2 x 2 block, and the blocks cover
        // every cell exactly once. The list must hold whole rows of segmentsQty cells in
        // tessellateSphere's order.
        for (int i = 0; i < quadsTuple.size(); i += segmentsQty * 2)
        {
            for (int j = 1; j < segmentsQty; j += 2)
            {
                // previousOffset is column j in the row before i. For i = 32 and j = 1 it is 17,
                // so the block uses cells 16, 17, 32 and 33. For i = 0 and j = 1 it is -15, which
                // wraps to 241, so the first row pairs with the last row, cells 240, 241, 0 and 1.
                int previousOffset = i - segmentsQty + j;
                //Wrap a negative offset to the end of the list
                if (previousOffset < 0)
                    previousOffset = quadsTuple.size() + previousOffset;
                //Build one polygon from four neighbouring quads
                Vector4[] edge1 = quadsTuple.get_Item(previousOffset - 1);
                Vector4[] edge2 = quadsTuple.get_Item(i + j - 1);
                Vector4[] edge3 = quadsTuple.get_Item(i + j);
                Vector4[] edge4 = quadsTuple.get_Item(previousOffset);

                // Two corners are taken from each of the four cells in a fixed order, each
                // transformed with transformPointWithOffsets.
                ItemList<Vector3> poly = new ItemList<>();
                poly.addItem(PointTransforms.transformPointWithOffsets(edge2[0], finalTransform, transform, quality));
                poly.addItem(PointTransforms.transformPointWithOffsets(edge2[1], finalTransform, transform, quality));
                poly.addItem(PointTransforms.transformPointWithOffsets(edge1[1], finalTransform, transform, quality));
                poly.addItem(PointTransforms.transformPointWithOffsets(edge1[2], finalTransform, transform, quality));
                poly.addItem(PointTransforms.transformPointWithOffsets(edge4[2], finalTransform, transform, quality));
                poly.addItem(PointTransforms.transformPointWithOffsets(edge4[3], finalTransform, transform, quality));
                poly.addItem(PointTransforms.transformPointWithOffsets(edge3[3], finalTransform, transform, quality));
                poly.addItem(PointTransforms.transformPointWithOffsets(edge3[0], finalTransform, transform, quality));
                // Each block becomes its own subpath holding one polyline of eight points.
                gp.addSubpath(wrapTriangles(poly.toArray(new Vector3[0])));
            }
        }

        return gp;
    }
}
