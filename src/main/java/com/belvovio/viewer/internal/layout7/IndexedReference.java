package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Matrix2;

/**
 *
 * Holds an index together with the object it refers to.
 *
 */
final class IndexedReference {
    /**
     * Both fields are set only in the constructor, so an instance never changes after creation.
     */
    private int index;
    private Matrix2 reference;

    IndexedReference(int index, Matrix2 reference) {
        this.index = index;
        this.reference = reference;
    }

    final int getIndex() {
        return this.index;
    }

    final Matrix2 getReference() {
        return this.reference;
    }
}
