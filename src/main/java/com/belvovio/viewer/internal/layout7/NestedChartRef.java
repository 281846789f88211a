/*
 * Chart reference extended with a caller-set depth (starting at 1) and a parent, plus a
 * ShapeProperties3 for the chart node's owner that is built lazily.
 */
package com.belvovio.viewer.internal.layout7;

final class NestedChartRef extends ChartRef {
    private ShapeProperties3 cachedOwner;
    private int depth = 1;
    private ChartParent parent;

    public NestedChartRef(ChartSource source) {
        super(source);
    }

    final int getDepth() {
        return depth;
    }

    final void setDepth(int value) {
        depth = value;
    }

    final ChartParent getParent() {
        return parent;
    }

    final void setParent(ChartParent value) {
        parent = value;
    }

    public final ShapeProperties3 getCachedOwner() {
        // Created on the first call and then reused, so later calls skip findChartNode.
        if (cachedOwner == null) {
            cachedOwner = new ShapeProperties3(findChartNode().getOwnerNode());
        }
        return cachedOwner;
    }
}
