/*
 * Keeps a stack of page transforms where each push derives the new top from the current one
 * combined with a shape geometry. Hit testing reads both an inverse for a point and the forward
 * matrix from that top.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class ContextStack2 {
    private NodeStack<PageTransform> contexts = new NodeStack<>();

    ContextStack2() {
    }

    final void push(ShapeGeometry shapeGeometry) {
        PageTransform currentContext = current().copyWith(shapeGeometry);
        this.contexts.push(currentContext);
    }

    final void pop() {
        // Popping an empty stack does nothing, so extra pops just leave current falling back to a
        // default.
        if (this.contexts.size() > 0) {
            this.contexts.pop();
        }
    }

    final MatrixPair hitTest(float x, float y, boolean flag) {
        PageTransform currentContext = current();
        Matrix3 inverse = currentContext.createInverse(x, y, flag);
        Matrix3 matrix = currentContext.buildMatrix();
        return new MatrixPair(inverse, matrix);
    }

    // An empty stack yields a fresh default context
    final PageTransform current() {
        if (this.contexts.size() == 0) {
            return new PageTransform();
        }
        return this.contexts.peek();
    }
}
