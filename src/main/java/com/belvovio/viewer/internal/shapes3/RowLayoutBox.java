/*
 * Group box that creates one TreeLayout child per chart series, in the given order, adding each to
 * paths and attaching it. It reports depth priority 2, and before rendering it calls onInitialize
 * on every child.
 */
package com.belvovio.viewer.internal.shapes3;

class RowLayoutBox extends ShapeGroup {
    RowLayoutBox(ChartSeries[] seriesList, BaseLayoutNode first, BaseLayoutNode second) {
        super(first, second);
        for (ChartSeries series : seriesList) {
            TreeLayout layout = new TreeLayout(this, series);
            paths.addItem(layout);
            attachChild(layout);
        }

        releaseChildren();
    }

    @Override
    public int getDepthPriority() {
        return 2;
    }

    @Override
    protected void prepareRender() {
        LayoutNode2[] children = this.getChildren();

        for (LayoutNode2 child : children) {
            child.onInitialize();
        }

    }
}
