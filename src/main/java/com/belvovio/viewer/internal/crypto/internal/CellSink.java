/*
 * Receives header callbacks and records each row or column index in its IndexMap as a mapping to
 * itself. It only stores the listener for callers to query, reports no shape, and finish does
 * nothing.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class CellSink implements HeaderSource {
    private CellListener listener;
    private IndexMap rowMap;
    private IndexMap colMap;

    public CellSink(IndexMap rowMap, IndexMap colMap) {
        this.rowMap = rowMap;
        this.colMap = colMap;
    }

    @Override
    public final Shape getShape() {
        return null;
    }

    @Override
    public final void setColumn(int i) {
        // Maps the index to itself, e.g. setColumn(3) stores 3 -> 3.
        this.colMap.set(i, i);
    }

    @Override
    public final void setRow(int i) {
        this.rowMap.set(i, i);
    }

    @Override
    public final void setListener(CellListener listener) {
        this.listener = listener;
    }

    @Override
    public final void finish() {
    }

    public final boolean hasListener() {
        return this.listener != null;
    }

    public final CellListener getListener() {
        return this.listener;
    }
}
