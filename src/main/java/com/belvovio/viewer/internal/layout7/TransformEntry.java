/*
 * Groups an id with an index array and a ContentFilter array, and the shorter constructors wrap a
 * single start or filter in one-element arrays. The arrays are stored and returned as given,
 * without copies.
 */
package com.belvovio.viewer.internal.layout7;

class TransformEntry {
    private int id;
    private int[] indices;
    private ContentFilter[] transforms;

    TransformEntry(int baseId, int start, ContentFilter txf) {
        this(baseId, new int[]{start}, new ContentFilter[]{txf});
    }

    TransformEntry(int baseId, int[] range, ContentFilter txf) {
        this(baseId, range, new ContentFilter[]{txf});
    }

    TransformEntry(int baseId, int[] range, ContentFilter[] txfs) {
        this.id = baseId;
        this.indices = range;
        this.transforms = txfs;
    }

    final int getId() {
        return this.id;
    }

    final int[] getIndices() {
        return this.indices;
    }

    final ContentFilter[] getTransformArray() {
        return this.transforms;
    }
}
