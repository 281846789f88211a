/*
 * Builds a /Table structure element that records children in its own list as well as registering
 * each through appendKid or insertKid; row and column indices are -1 until set.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.runtime.system.collections.ListUtils;

import java.util.ArrayList;

public class StructTableElement extends ChartRootContext {
    private int rowIndex = -1;
    private int columnIndex = -1;
    private ArrayList children = new ArrayList();

    public StructTableElement(AlphaSpec page) {
        super(page, "/Table");
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int value) {
        rowIndex = value;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int value) {
        columnIndex = value;
    }

    public int addChild(ChartRootContext childElement) {
        ListUtils.add(children, childElement);
        return appendKid(childElement);
    }

    /**
     * The local list is updated first at the same index, so an out-of-range index throws from
     * ArrayList.add before insertKid runs.
     */
    public void insertChild(int index, ChartRootContext child) {
        children.add(index, child);
        insertKid(index, child);
    }

    public ArrayList getChildren() {
        return children;
    }
}
