/*
 * Holds the id and label attributes read from an element and, when visited, reports itself to the
 * visitor before passing the visitor down to each child, giving a pre-order walk of the subtree.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.vendor.lib.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class NamedNode extends SceneNode {
    private String idKey;
    private String labelKey;
    private String id;

    private void setId(String value) {
        id = value;
    }

    private String label;

    private void setLabel(String value) {
        label = value;
    }

    NamedNode(Element2 element) {
        super(element);
        idKey = "id";
        labelKey = "label";
        // With a null element no attributes are read, so id and label stay null.
        if (element == null) {
            return;
        }
        if (element.getAttributes().getNamedItem(idKey) != null) {
            setId(element.getAttributes().getNamedItem(idKey).getValue());
        }
        if (element.getAttributes().getNamedItem(labelKey) != null) {
            setLabel(element.getAttributes().getNamedItem(labelKey).getValue());
        }
    }

    @Override
    public void accept(NodeVisitor visitor) {
        if (visitor == null) {
            return;
        }

        // The node is visited before its children, so a visitor sees a parent ahead of anything
        // beneath it.
        visitor.visitNamedNode(this);

        Iterator iterator = getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ((SceneNode) iterator.next()).accept(visitor);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
