/*
 * Finds the axis-aligned box around an OBJ image's vertices after each vertex is moved by the
 * observer's matrix. computeBounds casts sourceImage to ObjImage, so the image given to the
 * constructor must be one. It only widens the six inherited min and max fields and never resets
 * them, so the result also depends on the values they hold before the call.
 */
package com.belvovio.viewer.internal.objwireframe;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.imaging.engine.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.render.ImageBoundsBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.cad.fileformats.ObserverPoint;
import com.belvovio.viewer.internal.imaging.engine.cad.fileformats.obj.ObjImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertex;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

import java.util.Iterator;

public class ObjBoundsCalculator extends ImageBoundsBase {
    public ObjBoundsCalculator(Image2 src, ObserverPoint observer) {
        super(src, observer);
    }

    public void computeBounds() {
        Iterator vertIt = ((ObjImage) this.sourceImage).getObjRoot().getVertices().iterator();

        try {
            while (vertIt.hasNext()) {
                ObjVertex objVertex = (ObjVertex) vertIt.next();
                // The w component of 1.0 lets the translation part of the matrix act on the point.
                Vector4 vertex = new Vector4(objVertex.getX(), objVertex.getY(), objVertex.getZ(), 1.0);
                // The matrix is read again for each vertex, and a null matrix is replaced by a
                // default-constructed Matrix4x4.
                Matrix4x4 localWorld = this.observer.getMatrix();
                if (localWorld == null) {
                    localWorld = new Matrix4x4();
                }

                vertex.transform(localWorld);
                // Each axis is compared on its own, so the box can take its min X and min Y from
                // different vertices.
                this.minX = MathOps.min(this.minX, vertex.getX());
                this.minY = MathOps.min(this.minY, vertex.getY());
                this.minZ = MathOps.min(this.minZ, vertex.getZ());
                this.maxX = MathOps.max(this.maxX, vertex.getX());
                this.maxY = MathOps.max(this.maxY, vertex.getY());
                this.maxZ = MathOps.max(this.maxZ, vertex.getZ());
            }
        }
        finally {
            // The iterator is disposed in the finally block, so this also happens when a cast or
            // transform throws partway through.
            if (TypeHelper.canCast(vertIt, Disposable.class)) {
                ((Disposable) vertIt).dispose();
            }
        }

    }
}
