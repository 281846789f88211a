/*
 * Builds a layout group that wraps each ChartSeries in a FlowchartLayout child, in array order. It
 * then calls releaseChildren and builds nodes from the first series' model.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeGroup3 extends ShapeGroup
{
    ShapeGroup3(ChartSeries[] models, BaseLayoutNode parent, BaseLayoutNode previousSibling)
    {
        super(parent, previousSibling);

        for (ChartSeries dataModel : models)
        {
            FlowchartLayout element = new FlowchartLayout(this, dataModel);
            paths.addItem(element);

            attachChild(element);
        }

        releaseChildren();

        // models must hold at least one element: an empty array runs no loop iterations and then
        // throws ArrayIndexOutOfBoundsException here.
        createNodes(models[0].getModel());
    }
}
