/*
 * Holds two matrices and combines them on demand; the getters return the stored matrix references
 * themselves.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Matrix3;

final class MatrixPair {
    private Matrix3 first;
    private Matrix3 second;

    MatrixPair(final Matrix3 first, final Matrix3 second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns a copy of the first matrix multiplied by the second.
     */
    final Matrix3 transformed() {
        // Working on a copy leaves first unchanged, so repeated calls give the same product.
        final Matrix3 copy = this.first.copy();
        copy.multiply(this.second, 1);
        return copy;
    }

    final Matrix3 getFirst() {
        return this.first;
    }

    final Matrix3 getSecond() {
        return this.second;
    }
}
