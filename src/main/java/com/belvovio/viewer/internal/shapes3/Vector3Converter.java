/*
 * Copies anchor, normal and up 3D vectors between a ShapeAnchorElement and a Vector3Target's
 * three-element float arrays. copyVectorsTo reads the element's components, narrows them to float
 * and stores them on the target. copyVectorsFrom writes the target's arrays into an element
 * obtained from the supplier. It returns without calling the supplier when both the normal and the
 * up vector are all zeros, so no element is requested in that case.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeAnchorElement;

class Vector3Converter {
    public static void copyVectorsTo(Vector3Target target, ShapeAnchorElement element) {
        if (element == null)
            return;

        // Fresh arrays are created on each call, and the narrowing to float can drop precision.
        target.setAnchor(new float[]{(float) element.getAnchor().getX(), (float) element.getAnchor().getY(), (float) element.getAnchor().getZ()});
        target.setNorm(new float[]{(float) element.getNorm().getX(), (float) element.getNorm().getY(), (float) element.getNorm().getZ()});
        target.setUp(new float[]{(float) element.getUp().getX(), (float) element.getUp().getY(), (float) element.getUp().getZ()});
    }

    public static void copyVectorsFrom(Vector3Target target, NullaryFunction<ShapeAnchorElement> supplier) {
        // Each array is read at indices 0 to 2, so each must hold at least three entries.
        float[] anchor = target.getAnchor();
        float[] norm = target.getNorm();
        float[] up = target.getUp();

        // The anchor is not checked: a non-zero anchor with zero normal and up vectors is dropped.
        if ((norm[0] == 0) && (norm[1] == 0) && (norm[2] == 0) && (up[0] == 0) && (up[1] == 0) && (up[2] == 0))
            return;

        ShapeAnchorElement vector = supplier.invoke();
        vector.getAnchor().setX(anchor[0]);
        vector.getAnchor().setY(anchor[1]);
        vector.getAnchor().setZ(anchor[2]);
        vector.getNorm().setX(norm[0]);
        vector.getNorm().setY(norm[1]);
        vector.getNorm().setZ(norm[2]);
        vector.getUp().setX(up[0]);
        vector.getUp().setY(up[1]);
        vector.getUp().setZ(up[2]);
    }
}
