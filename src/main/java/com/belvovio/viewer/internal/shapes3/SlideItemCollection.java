/*
 * Builds a shape group where each chart series becomes a SeriesItem added to paths and as a child;
 * releaseChildren runs once afterwards.
 */
package com.belvovio.viewer.internal.shapes3;

class SlideItemCollection extends ShapeGroup {
    SlideItemCollection(ChartSeries[] collections, BaseLayoutNode source, BaseLayoutNode style) {
        super(source, style);
        for (ChartSeries collection : collections) {
            SeriesItem shape = new SeriesItem(this, collection);
            paths.addItem(shape);
            addChild(shape);
        }
        releaseChildren();
    }
}
