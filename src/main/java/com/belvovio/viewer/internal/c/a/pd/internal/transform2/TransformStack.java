/*
 * Keeps one TransformState per nested group level. push derives a new state from the current top
 * and the given transform, and pop drops the top, doing nothing on an empty stack. matrixPair
 * reads the top state's accumulated matrix and center delta.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transform2;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;

public class TransformStack {
    private ObjectList<TransformState> stack = new ObjectList<TransformState>();

    public void push(Transform2 transform) {
        TransformState state = current().deriveState(transform);
        stack.add(state);
    }

    public void pop() {
        if (stack.size() > 0) {
            stack.removeLast();
        }
    }

    public MatrixPair matrixPair(Rectangle2 base) {
        TransformState state = current();
        Matrix2 matrix = state.buildMatrix();
        Matrix2 delta = state.computeCenterDelta();
        return new MatrixPair(matrix, delta);
    }

    public TransformState current() {
        // An empty stack yields a fresh default state on each call, and that state is not stored.
        return stack.size() == 0 ? new TransformState() : stack.getLast();
    }
}
