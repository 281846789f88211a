/*
 * Holds the raw "state" attribute of an instance-visibility element, readable through getState,
 * which yields null when the attribute is absent; the value is not parsed. Visiting reports only
 * this node, through visitValueNode, and does not descend into its children.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;

class InstanceVisibilityNode extends SceneNode {
    private String stateKey = "state";
    private String state;

    InstanceVisibilityNode(Element2 element) {
        super(element);
        if (element == null) {
            return;
        }
        if (element.attributes().attribute((stateKey)) != null) {
            setState(element.attributes().attribute((stateKey)).getValue());
        }
    }

    final String getState() {
        return state;
    }

    private void setState(String value) {
        state = value;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        if (visitor == null) {
            return;
        }
        visitor.visitValueNode(this);
    }
}
