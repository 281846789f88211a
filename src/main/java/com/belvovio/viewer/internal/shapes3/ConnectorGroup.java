/*
 * Group spanning first to last with one layout block from steps[0]; steps must be non-empty.
 */
package com.belvovio.viewer.internal.shapes3;

class ConnectorGroup extends ShapeGroup {
    ConnectorGroup(ChartSeries[] steps, BaseLayoutNode first, BaseLayoutNode last) {
        super(first, last);
        PageLayoutBlock group = new PageLayoutBlock(this, steps[0]);
        this.paths.addItem(group);
        attachLayout(group);
    }
}
