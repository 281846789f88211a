/*
 * Reads the "id" attribute of an instance-attributes element as a raw string and exposes it
 * through getNodeId, which returns null when the attribute was missing. Visiting reports only this
 * node, through visitFieldNode, and skips its children.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;

class InstanceAttributesNode extends SceneNode {
    private String idKey = "id";
    private String nodeId;

    InstanceAttributesNode(Element2 element) {
        super(element);
        if (element == null) {
            return;
        }
        if (element.attributes().attribute((idKey)) != null) {
            setNodeId(element.attributes().attribute((idKey)).getValue());
        }
    }

    final String getNodeId() {
        return nodeId;
    }

    private void setNodeId(String value) {
        nodeId = value;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        if (visitor == null) {
            return;
        }
        visitor.visitFieldNode(this);
    }
}
