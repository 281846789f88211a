/*
 * Lays out a data label as two children added in order: a text line box for its label, then a
 * title box.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeTextBody extends ChartLayout {
    ShapeTextBody(ShapeBase6 owner, DataLabel dataLabel) {
        super(owner);
        this.setPlotBox(new TextLineLayout(dataLabel.getLabel()));
        this.setTitleBox(new DataLabelTitleBox(dataLabel));
        this.addChild(this.getPlotBox());
        this.addChild(this.getTitleBox());
    }
}
