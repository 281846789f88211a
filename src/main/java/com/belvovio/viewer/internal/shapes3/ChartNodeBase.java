/*
 * Narrows the two parts kept by BaseDrawingPart to chart types: a RenderContext2 chart node and a
 * LegendParserContext data node, each passed in through its own constructor. The typed getters
 * cast what the base accessors return. The four overrides send getDrawingPart and getPartInfo to
 * the chart node, and getVmlPart and getPartType to the data node.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractPartReference;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.BaseDrawingPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageItem;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageMarker;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;

abstract class ChartNodeBase extends BaseDrawingPart {

    /**
     * The super call reaches the base accessor, not the override below that delegates back here;
     * without super the two methods would call each other endlessly.
     */
    protected RenderContext2 getChartNode() {
        return (RenderContext2) super.getDrawingPart();
    }

    protected LegendParserContext getDataNode() {
        return (LegendParserContext) super.getVmlPart();
    }

    ChartNodeBase(RelationshipOwnerPart owner, RenderContext2 internalChart) {
        super(owner, internalChart);
    }

    ChartNodeBase(RelationshipOwnerPart owner, LegendParserContext workbookData) {
        super(owner, workbookData);
    }

    @Override
    protected PackageItem getVmlPart() {
        return getDataNode();
    }

    @Override
    protected AbstractPartReference getDrawingPart() {
        return getChartNode();
    }

    @Override
    protected PartBase getPartType() {
        return getDataNode();
    }

    @Override
    protected PackageMarker getPartInfo() {
        return getChartNode();
    }

}
