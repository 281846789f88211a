/*
 * Reader tagged type 29 whose parse fills a 4x4 matrix from sixteen consecutive doubles; getMatrix
 * returns null until parse has run.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

public class MatrixObject extends ObjectReader {
    private Matrix4x4 matrix;

    public final Matrix4x4 getMatrix() {
        return matrix;
    }

    public MatrixObject(byte[] blob) {
        super(blob);
        setObjectType(29);
    }

    @Override
    public void parse() {
        matrix = readMatrix();
    }
}
