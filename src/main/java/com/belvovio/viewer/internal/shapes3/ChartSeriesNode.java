/*
 * Wraps a chart series in a layout node with a layout helper as a child; the helper is updated
 * with the size before each update, and afterwards every child is marked pending.
 */
package com.belvovio.viewer.internal.shapes3;

class ChartSeriesNode extends LayoutNode2 {
    private ChartLayoutHelper layoutHelper;

    public ChartSeriesNode(ChartSeries series) {
        layoutHelper = new ChartLayoutHelper(series);
        addChild(layoutHelper);

    }

    @Override
    protected void beforeUpdate(FloatSize context) {
        layoutHelper.update(context);
    }

    @Override
    protected void onUpdate(FloatSize context) {
        for (LayoutNode2 child : getChildren()) {
            child.markPending();
        }

    }
}
