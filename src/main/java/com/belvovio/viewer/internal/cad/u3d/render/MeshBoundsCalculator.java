/*
 * Computes the box that encloses a U3D image's geometry after each point is moved by the
 * observer's matrix. The constructor fixes that matrix once. calculate() feeds points into
 * includePoint: first the base mesh positions, or the author mesh positions when there is no base
 * mesh, and then the author line set positions. includePoint widens the min and max fields that
 * the base class holds, one axis at a time. Call calculate() before reading the bounds; until then
 * they keep the base class's starting values.
 */
package com.belvovio.viewer.internal.cad.u3d.render;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.ObserverPoint;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.u3d.U3dImage;
import com.belvovio.viewer.internal.cad.render.ImageBoundsBase;
import com.belvovio.viewer.internal.components.imaging.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Calculator class for 3D mesh bounds.
 */
public class MeshBoundsCalculator extends ImageBoundsBase {
    /**
     * Observer transformation matrix.
     */
    private Matrix4x4 matrix;

    /**
     * Initializes a new instance of the MeshBoundsCalculator class.
     *
     * @param image    Bounded image.
     * @param observer Bounding observer.
     */
    public MeshBoundsCalculator(Image2 image, ObserverPoint observer) {
        super(image, observer);

        // Read after the super call, so the inherited observer state is in place; a null matrix
        // falls back to a new Matrix4x4, the same fallback the renderer uses when it draws.
        Matrix4x4 defaultMx = observerPoint.getMatrix();
        if (defaultMx == null) {
            defaultMx = new Matrix4x4();
        }

        this.matrix = defaultMx;
    }

    private void includePoint(Vector3F p) {
        // w is 1.0, so the matrix's translation applies as well as its rotation and scale.
        Vector4 v = new Vector4(p.X, p.Y, p.Z, 1.0);
        v.transform(matrix);

        // Each axis is widened on its own, so the result is a box aligned to the axes in observer
        // space, not a tight hull.
        minX = MathOps.min(minX, v.getX());
        minY = MathOps.min(minY, v.getY());
        minZ = MathOps.min(minZ, v.getZ());
        maxX = MathOps.max(maxX, v.getX());
        maxY = MathOps.max(maxY, v.getY());
        maxZ = MathOps.max(maxZ, v.getZ());
    }

    /**
     * Computes the bounds of the transformed mesh and line set points.
     */
    public void calculate() {
        U3dImage image = (U3dImage) this.sourceImage;
        // The base mesh takes precedence, and the author mesh counts only when no base mesh
        // exists; the line set below is added in either case.
        if (image.getBaseMesh() != null) {
            Iterator enumerator = image.getBaseMesh().getPositions().iterator();
            try {
                while (enumerator.hasNext()) {
                    Vector3F p = (Vector3F) enumerator.next();
                    includePoint(p.copy());
                }
            } finally {
                // The iterator is disposed only when it implements Disposable, and the finally
                // block runs even if a cast or transform throws partway through.
                if (TypeHelper.canCastTo(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        } else if (image.getAuthorMesh() != null) {
            for (Vector3F p : image.getAuthorMesh().Positions) {
                includePoint(p.copy());
            }
        }

        if (image.getAuthorLineSet() != null) {
            for (Vector3F p : image.getAuthorLineSet().Positions) {
                includePoint(p.copy());
            }
        }

    }
}
