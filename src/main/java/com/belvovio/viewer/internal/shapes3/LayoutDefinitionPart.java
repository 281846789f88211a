/*
 * Reads a layoutDef element into a Diagram stored on ChartElements through setAxisX, and writes
 * that Diagram back under the same element name from getAxisX.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Diagram;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;

class LayoutDefinitionPart extends com.belvovio.viewer.internal.shapes3.ChartXmlElementBase {

    void readLayoutDef(ChartElements chartData) {
        parseContent();

        while (getXmlReader().hasNext()) {
            // 1: element node
            if (getXmlReader().getNodeType() == 1) {
                // When several layoutDef elements appear, each new Diagram replaces the one stored
                // before it, so the last one is kept.
                if (getXmlReader().getLocalName().equals("layoutDef")) {
                    chartData.setAxisX(new Diagram(getXmlReader()));
                }
            }
        }

        markDirty();
    }

    void writeLayoutDef(ChartElements chartData) {
        beginWrite();
        // getAxisX must already hold a Diagram, for example one set by readLayoutDef, before this
        // write runs.
        chartData.getAxisX().writeTo(null, getXmlWriter(), "layoutDef");
        endWrite();
    }

    public LayoutDefinitionPart(RelationshipOwnerPart ownerPart, SlideRenderContext context) {
        super(ownerPart, context);
    }

    public LayoutDefinitionPart(RelationshipOwnerPart ownerPart, SlideExportContext exportContext) {
        super(ownerPart, exportContext);
    }

}
