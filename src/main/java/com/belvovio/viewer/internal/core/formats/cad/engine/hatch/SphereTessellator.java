/*
 * Tessellates a sphere entity into triangles or outline polylines from a fixed latitude-longitude
 * grid of sampled points. Both entry points build one transform from the caller transform, a
 * translation to the sphere location, the view transform and a rotation derived from the sphere
 * direction. They then sample the grid through that transform and walk it in 4 by 4 blocks. Each
 * band of blocks becomes one vertex sequence, which convertEntity passes to the inherited
 * wrapTriangles and convertEntityArray returns as a polyline. The entities, group, parameters and
 * state arguments are not read.
 */
package com.belvovio.viewer.internal.core.formats.cad.engine.hatch;

import com.belvovio.viewer.internal.core.formats.cad.engine.entities.Entity;
import com.belvovio.viewer.internal.core.formats.cad.engine.entities.EntityGroup;
import com.belvovio.viewer.internal.core.formats.cad.engine.geometry.Sphere;
import com.belvovio.viewer.internal.core.formats.cad.engine.mesh.Mesh;
import com.belvovio.viewer.internal.core.formats.cad.engine.mesh.Vertex;
import com.belvovio.viewer.internal.core.formats.cad.engine.parameters.MeshParameters;
import com.belvovio.viewer.internal.core.formats.cad.engine.parameters.PolylineParameters;
import com.belvovio.viewer.internal.core.formats.cad.engine.system.ArrayUtils;
import com.belvovio.viewer.internal.core.formats.cad.engine.system.MathUtils;
import com.belvovio.viewer.internal.core.formats.cad.engine.transforms.AngleUtils;
import com.belvovio.viewer.internal.core.formats.cad.engine.transforms.VertexTransformer;
import com.belvovio.viewer.internal.core.formats.cad.interop.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.formats.cad.interop.collections.generic.GenericList;
import com.belvovio.viewer.internal.core.formats.cad.numerics.linear.algebra.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.formats.cad.rendering.RenderContext;

public class SphereTessellator extends SurfaceTessellatorBase {
    @Override
    public Mesh convertEntity(Entity entity, Dictionary<Integer, Entity> entities, Matrix4 transform, Matrix4 viewTransform, EntityGroup group, MeshParameters parameters, ConversionState state, RenderContext context) {
        Sphere sphere = (Sphere) entity;
        Mesh mesh = new Mesh();
        Matrix4 computeRotation = computeRotation(sphere);
        // The multiplies compose, as written, the caller transform, the translation to the sphere
        // location, the view transform and the direction rotation; changing their order changes
        // where the sphere ends up.
        Matrix4 sphereTransform = Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(transform,
                Matrix4.translation(sphere.getLocation().getX(), sphere.getLocation().getY(), sphere.getLocation().getZ())), viewTransform),
                computeRotation);
        Vertex[][] sampleSphere = sampleSphere(sphere.getRadius(), sphereTransform, context);
        // Grid indices run 0 to 32, so a step of 4 gives 8 bands of 8 blocks that end exactly on
        // index 32; a step that does not divide 32 would leave the last rows or columns unused.
        int step = 4;
        int rows = ArrayUtils.wrap(sampleSphere, 2).getLength(0);
        int columns = ArrayUtils.wrap(sampleSphere, 2).getLength(1);
        // For row = 4 the band covers grid rows 0 to 4; the last band has row = 32.
        for (int row = step; row < rows; row += step) {
            GenericList strip = new GenericList<>();
            for (int column = step; column < columns; column += step) {
                // Each block adds 12 points: down its left edge from row - 4 to row - 1, along its
                // bottom from column - 4 to column - 1, then up its right edge from row to row -
                // 3. A block's right column is the next block's left column, and the top edge is
                // never added, so a band holds 8 × 12 = 96 vertices.
                for (int offset = 0; offset < step; offset++) {
                    strip.addItem(sampleSphere[row - step + offset][column - step]);
                }
                for (int offset = 0; offset < step; offset++) {
                    strip.addItem(sampleSphere[row][column - step + offset]);
                }
                for (int offset = 0; offset < step; offset++) {
                    strip.addItem(sampleSphere[row - offset][column]);
                }
            }
            mesh.append(wrapTriangles((Vertex[]) strip.toArray(new Vertex[0])));
        }
        return mesh;
    }

    @Override
    public GenericList<Vertex[]> convertEntityArray(Entity entity, Dictionary<Integer, Entity> entities, Matrix4 transform, Matrix4 viewTransform, EntityGroup group, PolylineParameters parameters, ConversionState state, RenderContext context) {
        Sphere sphere = (Sphere) entity;
        Matrix4 computeRotation = computeRotation(sphere);
        Matrix4 sphereTransform = Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(transform,
                Matrix4.translation(sphere.getLocation().getX(), sphere.getLocation().getY(), sphere.getLocation().getZ())), viewTransform),
                computeRotation);
        Vertex[][] sampleSphere = sampleSphere(sphere.getRadius(), sphereTransform, context);
        // Same grid and band walk as convertEntity, except that each band's 96 vertices are kept
        // as one polyline, giving 8 polylines per sphere.
        int rows = ArrayUtils.wrap(sampleSphere, 2).getLength(0);
        int columns = ArrayUtils.wrap(sampleSphere, 2).getLength(1);
        int step = 4;
        GenericList polylines = new GenericList<>();
        for (int row = step; row < rows; row += step) {
            GenericList strip = new GenericList<>();
            for (int column = step; column < columns; column += step) {
                for (int offset = 0; offset < step; offset++) {
                    strip.addItem(sampleSphere[row - step + offset][column - step]);
                }
                for (int offset = 0; offset < step; offset++) {
                    strip.addItem(sampleSphere[row][column - step + offset]);
                }
                for (int offset = 0; offset < step; offset++) {
                    strip.addItem(sampleSphere[row - offset][column]);
                }
            }
            polylines.addItem(strip.toArray(new Vertex[0]));
        }
        return polylines;
    }

    // Samples a 33 x 33 grid of points over the sphere surface in spherical coordinates.
    private static Vertex[][] sampleSphere(float radius, Matrix4 transform, RenderContext context) {
        // Row r maps to r × 180 / 32, stepping 5.625 degrees from 0 to 180. Column c maps to c ×
        // 360 / 32, stepping 11.25 degrees from 0 to 360.
        Vertex[][] points = new Vertex[33][33];
        int rows = ArrayUtils.wrap(points, 2).getLength(0);
        int columns = ArrayUtils.wrap(points, 2).getLength(1);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                Vector3 point = Vector3.fromSpherical(radius,
                        row * 180.0 / (rows - 1), column * 360.0 / (columns - 1));
                points[row][column] = VertexTransformer.transform(point, transform, null, context);
            }
        }
        return points;
    }

    // Builds the rotation that aligns the default z axis with the sphere direction.
    private static Matrix4 computeRotation(Sphere sphere) {
        // Decimal places used to round the acos arguments, so a quotient that float error pushes
        // just past ±1 rounds back into the domain of acos.
        int precision = 5;
        Matrix4 rotation = new Matrix4();
        // The reference axis is fixed at (0, 0, 1), which makes lengthXY 0 and lengthYZ 1 below.
        float axisX = 0.0F;
        float axisY = 0.0F;
        float axisZ = 1.0F;
        double directionX = sphere.getDirection().getX();
        double directionY = sphere.getDirection().getY();
        float lengthXY = (float) MathUtils.sqrt(axisX * axisX + axisY * axisY);
        float lengthYZ = (float) MathUtils.sqrt(axisY * axisY + axisZ * axisZ);
        if (MathUtils.abs(directionX) <= lengthXY && MathUtils.abs(lengthXY) > 0.0001F) {
            float baseAngle = (float) (MathUtils.sign(axisY) * MathUtils.acos(axisX / lengthXY));
            float angle = (float) (MathUtils.acos(directionX / lengthXY) - baseAngle);
            float projectedX = (float) (axisX * MathUtils.cos(angle) + axisY * MathUtils.sin(angle));
            float projectedZ = axisZ;
            float baseTilt = (float) MathUtils.acos(MathUtils.round(projectedX / MathUtils.sqrt(projectedX * projectedX + projectedZ * projectedZ), precision));
            float tilt = (float) MathUtils.acos(MathUtils.round(directionY / MathUtils.sqrt(projectedX * projectedX + projectedZ * projectedZ), precision)) - baseTilt;
            float yaw = -90.0F + AngleUtils.toDegrees(angle);
            float pitch = AngleUtils.toDegrees(tilt);
            rotation = Matrix4.multiply(Matrix4.rotationX(yaw),
                    Matrix4.rotationZ(pitch));
        }
        // With lengthYZ = 1 this branch runs when |direction.y| <= 1; otherwise the rotation stays
        // the freshly constructed Matrix4. Here baseAngle is π/2, and baseTilt is π/2 whenever the
        // projected length is nonzero.
        if (MathUtils.abs(directionY) <= lengthYZ && MathUtils.abs(lengthYZ) > 0.0001F) {
            float baseAngle = (float) (MathUtils.sign(axisZ) * MathUtils.acos(axisY / lengthYZ));
            // Example: direction (0, 0, 1) gives angle = acos(0) - π/2 = 0 and projectedZ = sin 0
            // = 0, so tilt falls back to 0 and the result is rotationY(0) times rotationX(-90).
            float angle = (float) (MathUtils.acos(directionY / lengthYZ) - baseAngle);
            float projectedX = axisX;
            float projectedZ = (float) (axisY * MathUtils.cos(angle) + axisZ * MathUtils.sin(angle));
            float baseTilt = (float) MathUtils.acos(MathUtils.round(projectedX / MathUtils.sqrt(projectedX * projectedX + projectedZ * projectedZ), precision));
            float projectedLength = (float) MathUtils.sqrt(projectedX * projectedX + projectedZ * projectedZ);
            // The length guard avoids dividing by a zero projected length. Example: direction (0,
            // 1, 0) gives angle = -π/2, projectedZ = -1, tilt = acos(0) - π/2 = 0 and yaw = -180.
            float tilt = projectedLength > 0.0001F ? (float) MathUtils.acos(MathUtils.round(directionX / MathUtils.sqrt(projectedX * projectedX + projectedZ * projectedZ), precision)) - baseTilt : 0.0F;
            // acos only returns 0 to π and cannot tell the two sides of the xy plane apart, so a
            // negative z mirrors both angles.
            if (sphere.getDirection().getZ() < 0.0) {
                angle *= -1.0F;
                tilt *= -1.0F;
            }
            float yaw = -90.0F + AngleUtils.toDegrees(angle);
            rotation = Matrix4.multiply(Matrix4.rotationY(-AngleUtils.toDegrees(tilt)),
                    Matrix4.rotationX(yaw));
        }
        return rotation;
    }
}
