/*
 * Mirrors an l30y node tree as a tree of SchemaNode objects, each holding a node name, an optional
 * text value and child nodes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.l30y;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.l45n;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;

import java.util.Iterator;

class SchemaNode extends PropertyContainer
{
    private String value;
    
    String getValue() {
        return this.value;
    }
    
    void setValue(final String value) {
        this.value = value;
    }
    
    @Override
    public PropertyContainer createInstance() {
        return new SchemaNode();
    }
    
    /**
     * Copies the node name, then walks the children in order. Children that pass the l45n check
     * set this node's value from their l0l result, a later one replacing an earlier. Every other
     * child becomes a new SchemaNode that gets inheritFrom(this) before being filled recursively.
     * A null node leaves this node untouched.
     */
    void copyFrom(final l30y node) {
        if (node == null) {
            return;
        }
        this.setNodeName(node.lt());
        final Iterator iterator = node.l1u().iterator();
        while (iterator.hasNext()) {
            final l30y node2 = (l30y) iterator.next();
            if (lb.lf(node2, l45n.class)) {
                this.setValue(node2.l0l());
            }
            else {
                final SchemaNode schemaNode = new SchemaNode();
                schemaNode.inheritFrom(this);
                this.getChildList().add(schemaNode);
                schemaNode.copyFrom(node2);
            }
        }
    }
}
