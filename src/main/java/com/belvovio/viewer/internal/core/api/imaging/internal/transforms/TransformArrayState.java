/*
 * Keeps a base transform plus an optional array of DrawingMatrix items, and applyMatrix multiplies
 * the base and every item by the same matrix. deepClone gives the copy its own array of per-item
 * clones. count is stored and copied but never checked against the array length.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.transforms;

import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.core.api.imaging.model.drawing.primitives.DrawingMatrix;

public class TransformArrayState extends TransformStateBase {
    /**
     * May be null, in which case applyMatrix updates only the base transform and deepClone leaves
     * the clone's array null. Each element must be non-null, since both methods call into every
     * one.
     */
    private DrawingMatrix[] items;
    private int count;

    public final DrawingMatrix[] getItems() {
        return this.items;
    }

    /**
     * Stores the given array itself, so later changes the caller makes to its elements show up
     * here, and the reverse.
     */
    public final void setItems(DrawingMatrix[] items) {
        this.items = items;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    @Override
    public void applyMatrix(Matrix2 matrix) {
        transform.multiply(matrix);
        DrawingMatrix[] currentItems = getItems();
        if (currentItems == null) {
            return;
        }
        for (DrawingMatrix item : currentItems) {
            item.multiply(matrix);
        }
    }

    @Override
    public TransformStateBase deepClone() {
        TransformArrayState transformArrayState = new TransformArrayState();
        transformArrayState.setTransform(getTransform());
        transformArrayState.count = this.count;
        DrawingMatrix[] sourceItems = getItems();
        if (sourceItems != null) {
            transformArrayState.items = new DrawingMatrix[sourceItems.length];
            DrawingMatrix[] clonedItems = transformArrayState.getItems();
            for (int i = 0;i < clonedItems.length;i++) {
                clonedItems[i] = sourceItems[i].deepClone();
            }
        }
        return transformArrayState;
    }
}
