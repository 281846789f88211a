/*
 * Builds one FlowchartLayout child per series, then creates nodes from the first series' model;
 * prepareRender initializes every child.
 */
package com.belvovio.viewer.internal.shapes3;

class SeriesGroupShape extends ShapeGroup {

    SeriesGroupShape(ChartSeries[] seriesArray, BaseLayoutNode firstNode, BaseLayoutNode secondNode) {
        super(firstNode, secondNode);
        for (ChartSeries series : seriesArray) {
            FlowchartLayout seriesLayout = new FlowchartLayout(this, series);
            this.children.addItem(seriesLayout);
            this.addChild(seriesLayout);
        }
        this.releaseChildren();
        // seriesArray must hold at least one series.
        this.createNodes(seriesArray[0].getModel());
    }

    @Override
    protected void prepareRender() {
        for (LayoutNode2 node : this.getChildren()) {
            node.onInitialize();
        }
    }
}
