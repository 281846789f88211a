/*
 * Resource node for "RenditionSync" elements that exposes a rendition key read from the element's
 * reference-name attribute. getRenditionKey looks up the RefNameAttributeParser in the resolver
 * map by name and has it read the value from the node's context element. It caches the string only
 * when it is non-empty.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.support.rendition.RenditionKeyed;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.dwfxps.attributes.AttributeParser;
import com.belvovio.viewer.internal.dwfxps.attributes.RefNameAttributeParser;
import com.belvovio.viewer.internal.dwfxps.values.StringValue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RenditionSyncNode extends ResourceNode implements RenditionKeyed {
    private AttributeParser[] resolvers = new AttributeParser[]{new RefNameAttributeParser()};
    private String resourceKey;
    private int keyIndex = -1;

    public RenditionSyncNode() {
        super();
    }

    RenditionSyncNode(VisualNode parent) {
        super(parent);
    }

    @Override
    final public String getRenditionKey() {
        // A missing parser, a non-string value or an empty string leaves the key null, so the
        // lookup runs again on the next call.
        if (resourceKey == null) {
            // A new parser is made here only to get its name, which is the map key. The instance
            // stored in the map does the actual reading.
            loadRendition(TypeHelper.as(getResolverMap().get_Item(new RefNameAttributeParser().getName()), RefNameAttributeParser.class));
        }
        return resourceKey;
    }

    @Override
    String getNodeType() {
        return "RenditionSync";
    }

    @Override
    protected AttributeParser[] getResolvers() {
        return resolvers;
    }

    @Override
    ResourceNode createNode(VisualNode parent) {
        return new RenditionSyncNode(parent);
    }

    private void loadRendition(RefNameAttributeParser refName) {
        if (refName == null) {
            return;
        }
        StringValue sv = TypeHelper.as(refName.getValue(getContext()), StringValue.class);
        if (sv == null) {
            return;
        }
        if (Strings.isNullOrEmpty(sv.getValue())) {
            return;
        }
        resourceKey = sv.getValue();
    }
}
