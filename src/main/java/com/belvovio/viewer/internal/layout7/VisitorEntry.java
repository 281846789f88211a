/*
 * Pairs a PoolingVisitor fixed at construction with a holder and an index that package code sets
 * directly.
 */
package com.belvovio.viewer.internal.layout7;

final class VisitorEntry {
    VisitorEntry(PoolingVisitor handler) {
        this.visitor = handler;
    }

    Disposable holder;
    int index;
    private PoolingVisitor visitor;

    final PoolingVisitor getVisitor() {
        return visitor;
    }
}
