/*
 * Exposes the chained next node and the transform that visitors read before walking a node;
 * GraphicNode implements it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;

public interface TransformableNode {
    GraphicNode getNext();

    Matrix2 getTransform();
}
