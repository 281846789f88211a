/*
 * Writes and reads outline entries (SymbolSegment) as OutlineItem elements that carry a title, a
 * level and an origin point. Reading needs all three and otherwise yields no node.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.core.pages.rendering.internal.model.Node2;
import com.belvovio.viewer.internal.drawing.paths.SymbolSegment;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class OutlineItemHandler extends ElementHandler {

    @Override
    protected String getElementName() {
        return "OutlineItem";
    }

    @Override
    public boolean isInstance(Node2 element) {
        return TypeHelper.isInstance(element, SymbolSegment.class);
    }

    @Override
    protected void writeContent(Node2 element, ExportContext context) {
        SymbolSegment item = TypeHelper.cast(element, SymbolSegment.class);
        XmlElementWriter writer = context.getWriter();
        writer.writeStringAttribute("Title", item.getTitle());
        // Level is taken from the item's index and is passed back as the constructor's second
        // argument on reading.
        writer.writeIntAttribute("Level", item.getIndex());
        writer.writePoint("Origin", item.getTransform());
    }

    @Override
    protected Node2 createElement(PropertyReader reader) {
        FloatPoint point = new FloatPoint();
        String title[] = new String[]{null};
        FloatPoint point2[] = new FloatPoint[]{point};
        int level[] = new int[]{0};
        // The chain stops at the first missing value, so an item with a title but no Origin
        // returns null without reading Level. The point the reader leaves in the slot is used
        // directly as the segment's position.
        boolean hasItem = reader.readString("Title", title) && reader.readPoint("Origin", point2) && reader.readInt("Level", level);
        String title2 = title[0];
        FloatPoint segment = point2[0];
        int level2 = level[0];
        if (hasItem) {
            return new SymbolSegment(segment, level2, title2);
        }
        return null;
    }
}
