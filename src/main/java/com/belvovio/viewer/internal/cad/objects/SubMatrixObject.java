/*
 * MatrixObject that reads the same sixteen doubles but is retagged with type 30.
 */
package com.belvovio.viewer.internal.cad.objects;

class SubMatrixObject extends MatrixObject {
    public SubMatrixObject(byte[] blob) {
        super(blob);
        setObjectType(30);
    }
}
