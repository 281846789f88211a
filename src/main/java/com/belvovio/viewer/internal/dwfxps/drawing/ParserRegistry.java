/*
 * Picks the first registered resource parser that accepts an XML element and returns the node it
 * builds.
 */
package com.belvovio.viewer.internal.dwfxps.drawing;

import com.belvovio.viewer.internal.c.a.cd.support.nodes.ObjectNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.RenditionSyncNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.ResourceNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.VisualNode;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;

public final class ParserRegistry {
    /**
     * Tried in this order, so ObjectNode wins over RenditionSyncNode when both accept an element.
     */
    private static ResourceNode[] parsers = {new ObjectNode(), new RenditionSyncNode()};

    public static VisualNode findParser(Element2 node, VisualNode parent)
    {
        ResourceNode resourceWrapper = null;
        for (ResourceNode parser : parsers)
        {
            // Each attempt starts from the out value left by the previous parser. When no parser
            // accepts, the value left by the last attempt is returned.
            ResourceNode[] referencedResourceWrapper = new ResourceNode[]{resourceWrapper};
            final boolean result = parser.tryCreateNode(node, parent, referencedResourceWrapper);
            resourceWrapper = referencedResourceWrapper[0];
            if (result)
            {
                break;
            }
        }
        return resourceWrapper;
    }
}
