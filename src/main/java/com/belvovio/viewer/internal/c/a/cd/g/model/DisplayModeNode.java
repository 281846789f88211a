/*
 * Keeps the raw "mode" attribute of a display-mode element, or null when it is absent. The node
 * reports itself to a visitor through visitImageNode and does not visit any children loaded by the
 * base constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;

class DisplayModeNode extends SceneNode {
    private String modeKey = "mode";
    private String mode;

    DisplayModeNode(Element2 element) {
        super(element);
        if (element == null) {
            return;
        }
        if (element.attributes().attribute((modeKey)) != null) {
            setMode(element.attributes().attribute((modeKey)).getValue());
        }
    }

    private void setMode(String value) {
        mode = value;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // A null visitor makes accept a no-op.
        if (visitor == null) {
            return;
        }
        visitor.visitImageNode(this);
    }
}
