/*
 * Computes an axis-aligned bounding box over every vertex of the image's meshes, after moving each
 * vertex into view space with the observer's transform. Results go into the inherited minX through
 * maxZ fields. Only meshes that have both vertices and faces contribute. computeBounds does not
 * reset those fields itself, so each call widens the box from whatever values they already hold.
 * Iterators that implement Disposable are disposed in finally blocks, even when iteration throws.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.threeds;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ObserverPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.ThreeDSImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.threeds.elements.ThreeDSMesh;
import com.belvovio.viewer.internal.cad.render.ImageBoundsBase;
import com.belvovio.viewer.internal.c.a.cd.internal.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.math.linear.algebra.Matrix4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

import java.util.Iterator;

/// <summary>
/// 3DS image bounds calculator.
/// </summary>
public class ThreeDSBoundsCalculator extends ImageBoundsBase {
    /// <summary>
    /// Initializes a new instance of the ThreeDSBoundsCalculator.
    /// </summary>
    /// <param name="sourceImage">The image</param>
    /// <param name="observer">The observer plane</param>
    public ThreeDSBoundsCalculator(Image2 sourceImage, ObserverPoint observer) {
        super(sourceImage, observer);
    }

    /// <summary>
    /// Computes the bounds.
    /// </summary>
    public void computeBounds() {
        // The cast requires sourceImage to be a ThreeDSImage; any other image type fails here with
        // a ClassCastException.
        Iterator<ThreeDSMesh> dsMeshEnumerator = ((ThreeDSImage) sourceImage).getMeshes().iterator();
        try {
            while (dsMeshEnumerator.hasNext()) {
                ThreeDSMesh ds = dsMeshEnumerator.next();
                // A mesh lacking either vertices or faces is skipped, so stray vertices with no
                // faces never enlarge the box.
                if (ds.hasVertices() && ds.hasFaces()) {
                    Iterator<Vector3F> vectorEnumerator = ds.getVertices().iterator();
                    try {
                        while (vectorEnumerator.hasNext()) {
                            Vector3F v = vectorEnumerator.next();
                            // With w set to 1, the translation part of the matrix moves the point
                            // as well.
                            Vector4 vv = new Vector4(v.X, v.Y, v.Z, 1.0);
                            Matrix4 transform = observer.getTransform();
                            // When the observer has no transform, a default-constructed Matrix4 is
                            // used instead.
                            if (transform == null)
                                transform = new Matrix4();
                            vv.transform(transform);
                            // Each axis folds in separately. For example, vertices transformed to
                            // (1,5,0) and (3,2,0) give minX 1, maxX 3, minY 2 and maxY 5.
                            minX = MathOps.min(minX, vv.getX());
                            minY = MathOps.min(minY, vv.getY());
                            minZ = MathOps.min(minZ, vv.getZ());

                            maxX = MathOps.max(maxX, vv.getX());
                            maxY = MathOps.max(maxY, vv.getY());
                            maxZ = MathOps.max(maxZ, vv.getZ());

                        }
                    } finally {
                        // Disposing in finally releases the vertex iterator even if a transform or
                        // min/max step throws.
                        if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(vectorEnumerator, Disposable.class))
                            ((Disposable) (vectorEnumerator)).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.internal.runtime.TypeChecks.isInstance(dsMeshEnumerator, Disposable.class))
                ((Disposable) (dsMeshEnumerator)).dispose();
        }
    }
}
