/*
 * Resource node for elements named "Object_Node"; it resolves attributes with a single
 * NumberAttributeParser.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.dwfxps.attributes.AttributeParser;
import com.belvovio.viewer.internal.dwfxps.attributes.NumberAttributeParser;

public class ObjectNode extends ResourceNode {
    /**
     * Each instance has its own parser array, which ResourceNode turns into a name-keyed map on
     * first use.
     */
    private AttributeParser[] resolvers = new AttributeParser[]{new NumberAttributeParser()};
    private int index = -1;

    public ObjectNode() {
        super();
    }

    ObjectNode(VisualNode parent) {
        super(parent);
    }

    @Override
    public String getNodeType() {
        return "Object_Node";
    }

    @Override
    protected AttributeParser[] getResolvers() {
        return resolvers;
    }

    /**
     * Factory hook: tryCreateNode calls this on a prototype to get a fresh node bound to the given
     * parent.
     */
    @Override
    public ResourceNode createNode(VisualNode parent) {
        return new ObjectNode(parent);
    }
}
