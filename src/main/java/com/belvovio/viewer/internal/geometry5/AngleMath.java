/*
 * Measures how far a matrix moves apart two corners of the square from -1 to 1, along its top edge
 * and along its left edge, as float lengths.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

@MarkerAttribute
public class AngleMath {
    // distance between the transformed corners (-1, 1) and (1, 1)
    public static float baseAngle(Matrix4 matrix) {
        Vector3 v1 = Vector3.transform(matrix.copy(), new Vector3(-1f, 1f, 0));
        Vector3 v2 = Vector3.transform(matrix.copy(), new Vector3(1f, 1f, 0));
        // The untransformed corners are 2 apart, which is the reference length for this result.
        return TypeHelper.toFloat(Vector3.subtract(v1.copy(), v2.copy()).length());
    }

    // distance between the transformed corners (-1, 1) and (-1, -1)
    public static float apexAngle(Matrix4 matrix) {
        Vector3 v1 = Vector3.transform(matrix.copy(), new Vector3(-1f, 1f, 0));
        Vector3 v2 = Vector3.transform(matrix.copy(), new Vector3(-1f, -1f, 0));
        // Order of subtraction does not matter, since only the length is returned.
        return TypeHelper.toFloat(Vector3.subtract(v1.copy(), v2.copy()).length());
    }
}
