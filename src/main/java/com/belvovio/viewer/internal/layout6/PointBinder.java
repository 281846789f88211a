package com.belvovio.viewer.internal.layout6;

/**
 * Helpers that initialize lists of shapes and copy byte slices from an {@link IndexedStore}
 * into a {@link Placement}.
 */
class PointBinder {
    /**
     * Initializes every shape in the list from its bytes.
     *
     * @param shapes The shapes to initialize
     */
    public static void flushAll(SortableList<PathShape> shapes) {
        for (int i = 0; i < shapes.size(); i++) {
            shapes.getItem8(i).initFromBytes();
        }
    }

    public static void flushAllM(SortableList<Placement> shapes) {
        for (int i = 0; i < shapes.size(); i++) {
            shapes.getItem8(i).initFromBytes();
        }
    }

    /**
     * Sets the placement's data to the bytes of the slice stored under {@code key},
     * or to an empty array if the store has no such slice.
     *
     * @param shape The placement to update
     * @param store The store of slices
     * @param key   The key of the slice
     */
    public static void applyX(
            Placement shape,
            IndexedStore<ByteSlice2> store,
            int key) {
        ByteSlice2 dst = new ByteSlice2();
        ByteSlice2[] ref = {dst};
        boolean found = store.copyInto(key, ref);
        ref[0].copyTo(dst);

        if (found) {
            shape.setData(dst.toByteArray());
        } else {
            shape.setData(ArrayHelper2.emptyByteArray());
        }
    }

    /**
     * Sets the placement's raw data to the bytes of the slice stored under {@code key},
     * or to an empty array if the store has no such slice.
     *
     * @param shape The placement to update
     * @param store The store of slices
     * @param key   The key of the slice
     */
    public static void applyY(
            Placement shape,
            IndexedStore<ByteSlice2> store,
            int key) {
        ByteSlice2 dst = new ByteSlice2();
        ByteSlice2[] ref = new ByteSlice2[]{dst};
        boolean found = store.copyInto(key, ref);
        ref[0].copyTo(dst);

        if (found) {
            shape.setRawData(dst.toByteArray());
        } else {
            shape.setRawData(ArrayHelper2.emptyByteArray());
        }
    }
}
