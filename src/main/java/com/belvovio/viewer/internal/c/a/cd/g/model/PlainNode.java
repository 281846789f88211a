/*
 * Stores the id and label attributes of a "Node" element as raw strings, null when missing,
 * alongside the children the base constructor loads. Visiting reports this node through
 * visitTableNode, then hands the same visitor to each child in order, giving a depth-first walk in
 * which each parent comes before its children.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.core.lib.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class PlainNode extends SceneNode {
    private String idKey = "id";
    private String labelKey = "label";
    private String nodeId;
    private String label;

    PlainNode(Element2 element) {
        super(element);
        // With a null element neither attribute is read.
        if (element == null) {
            return;
        }
        if (element.attributes().attribute((idKey)) != null) {
            setNodeId(element.attributes().attribute((idKey)).getValue());
        }
        if (element.attributes().attribute((labelKey)) != null) {
            setLabel(element.attributes().attribute((labelKey)).getValue());
        }
    }

    private void setNodeId(String value) {
        nodeId = value;
    }

    private void setLabel(String value) {
        label = value;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        if (visitor == null) {
            return;
        }
        visitor.visitTableNode(this);
        Iterator<SceneNode> it = getChildren().iterator();
        try {
            while (it.hasNext()) {
                it.next().accept(visitor);
            }
        } finally {
            // The child iterator is disposed in finally if it implements Disposable, even when a
            // child's accept throws.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
