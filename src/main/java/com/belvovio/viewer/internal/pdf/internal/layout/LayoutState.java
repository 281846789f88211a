/*
 * Mutable state shared by the layout handlers of one run. It holds the column list being built,
 * the element that new content is appended to, and per-page values such as the vertical diff,
 * header and top margin height. Handlers add content through parentElement and read the list back
 * through getLastColumn and getLastElement. release empties the list and drops the references.
 */
package com.belvovio.viewer.internal.pdf.internal.layout;

import com.belvovio.viewer.internal.core.engine.pdf.internal.model.Column;
import com.belvovio.viewer.internal.core.engine.pdf.internal.model.ColumnList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.core.engine.pdf.internal.nodes.Cell;

class LayoutState {
    private ColumnList wrapper;
    /**
     * This is the current insertion target. beginSection and addColumn in the handlers replace it,
     * and restoreParent sets it back.
     */
    private LayoutElement parentElement;
    private Cell rootElement;
    private float diff = 0;
    private boolean incompleteTable = false;
    private float header = 0;
    private float topMarginHeight;
    private int index = 0;

    public LayoutState(ColumnList wrapper) {
        this.wrapper = wrapper;
    }

    public ColumnList getWrapper() {
        return wrapper;
    }

    public LayoutElement getParentElement() {
        return parentElement;
    }

    public void setParentElement(LayoutElement parentElement) {
        this.parentElement = parentElement;
    }

    public Cell getRootElement() {
        return rootElement;
    }

    public void setRootElement(Cell rootElement) {
        this.rootElement = rootElement;
    }

    public float getDiff() {
        return diff;
    }

    public void setDiff(float diff) {
        this.diff = diff;
    }

    public boolean isIncompleteTable() {
        return incompleteTable;
    }

    public void setIncompleteTable(boolean incompleteTable) {
        this.incompleteTable = incompleteTable;
    }

    public float getHeader() {
        return header;
    }

    public void setHeader(float header) {
        this.header = header;
    }

    public float getTopMarginHeight() {
        return topMarginHeight;
    }

    public void setTopMarginHeight(float topMarginHeight) {
        this.topMarginHeight = topMarginHeight;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Assumes the last column exists and is non-empty; with a count of zero the index becomes -1.
     */
    public LayoutElement getLastElement() {
        Column parent = getLastColumn();
        return parent.get(parent.getCount() - 1);
    }

    /**
     * The cast assumes every wrapper entry is a Column.
     */
    public Column getLastColumn() {
        return (Column) wrapper.get(wrapper.getCount() - 1);
    }

    /**
     * After release the wrapper is null, so getLastColumn and any use of getWrapper() fail. Call
     * it only once layout is finished.
     */
    void release() {
        wrapper.clear();
        wrapper = null;
        parentElement = null;
        rootElement = null;
    }
}
