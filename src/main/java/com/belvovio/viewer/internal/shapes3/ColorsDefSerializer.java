/*
 * Reads and writes a colorsDef XML element. Reading scans the part's XML reader and stores each
 * colorsDef element as a DiagramLayout legend on the chart elements. Writing emits that stored
 * legend under the same element name.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramLayout;

class ColorsDefSerializer extends ChartXmlElementBase {
    void readColorsDef(ChartElements chartElements) {
        beginRead();
        while (getXmlReader().hasNextElement()) {
            // A new DiagramLayout is built from the reader for every match.
            if (getXmlReader().getNodeType() == 1 && getXmlReader().getLocalName().equals("colorsDef"))
                chartElements.setLegend(new DiagramLayout(getXmlReader()));
        }
        markDirty();
    }

    void writeColorsDef(ChartElements chartElements) {
        beginWrite();
        chartElements.getLegend().writeTo(null, getXmlWriter(), "colorsDef");
        endWrite();
    }

    public ColorsDefSerializer(RelationshipOwnerPart owner, SlideRenderContext render) {
        super(owner, render);
    }

    public ColorsDefSerializer(RelationshipOwnerPart owner, SlideExportContext export) {
        super(owner, export);
    }
}
