/*
 * Loads and saves a chart part's colorStyle element through the XML reader and writer of its base
 * class, keeping the parsed list on a LayoutContext. Reading walks every node and builds a
 * ColorStyleList at each colorStyle element start. Writing emits the context's list, if set,
 * between beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ColorStyleList;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;

class ColorStyleSerializer extends ChartXmlElementBase {
    public ColorStyleSerializer(RelationshipOwnerPart part, SlideRenderContext context) {
        super(part, context);
    }

    public ColorStyleSerializer(RelationshipOwnerPart part, SlideExportContext context) {
        super(part, context);
    }

    final void readColorStyles(LayoutContext context) {
        beginRead();
        while (getXmlReader().read()) {
            // Node type 1 is an element start.
            if (getXmlReader().getNodeType() == 1) {
                if ("colorStyle".equals(getXmlReader().getLocalName())) {
                    // Each match replaces the previous list, so the last colorStyle element wins.
                    context.setShadingSpec(new ColorStyleList(getXmlReader()));
                }
            }
        }
        markDirty();
    }

    final void writeColorStyle(LayoutContext context) {
        beginWrite();
        ColorStyleList list = context.getShadingSpec();
        if (list != null)
            list.writeTo(null, getXmlWriter(), "colorStyle");
        endWrite();
    }
}
