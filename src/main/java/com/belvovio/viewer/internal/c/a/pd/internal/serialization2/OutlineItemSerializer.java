/*
 * Turns an OutlineItem into an "OutlineItem" element and rebuilds one from its attributes. The
 * title and level are written as attributes and the origin as a nested point element. When
 * reading, a node is created only if all three values are present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;

public class OutlineItemSerializer extends NodeSerializer2
{
    @Override
    protected String getElementName()
    {
        return "OutlineItem";
    }

    @Override
    public boolean canSerialize(ApsNode apsNode)
    {
        return apsNode instanceof OutlineItem;
    }

    @Override
    protected void writeProperties(ApsNode node, NodeSerializer nodeSerializer)
    {
        OutlineItem outlineItem2 = TypeHelper.cast(node, OutlineItem.class);
        nodeSerializer.getWriter().writeStringAttribute("Title", outlineItem2.getTitle());
        nodeSerializer.getWriter().writeIntAttribute("Level", outlineItem2.getLevel());
        // The origin is taken from the item's context and copied before it is written.
        nodeSerializer.getWriter().writePointElement("Origin", outlineItem2.getContext().copy());
    }

    @Override
    protected ApsNode createNode(AttributeReader attributeReader)
    {
        // Stays null unless all three values are read, so a caller gets null for an incomplete
        // element.
        ApsNode result = null;

        PointF2 Origin = new PointF2();
        String[] argTitle = new String[] { null };
        PointF2[] argOrigin = new PointF2[] { Origin };
        int[] argLevel = new int[] { 0 };

        // Later attributes are read only if the earlier ones were found
        boolean found = attributeReader.readString("Title", argTitle) && attributeReader.readPoint("Origin", argOrigin) && attributeReader.readInt("Level", argLevel);
        String Title = argTitle[0];
        // The value that readPoint left in the array slot is copied back into the local Origin,
        // which is then copied again for the new node.
        argOrigin[0].copyTo(Origin);
        int Level = argLevel[0];

        if (found)
        {
            // Level stays 0 and Title stays null only when a read failed, and in that case this
            // line is not reached.
            result = new OutlineItem(Origin.copy(), Level, Title);
        }

        return result;
    }
}
