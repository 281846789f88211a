/*
 * Tree node holding an element's id and children attributes, both null when absent. Its accept
 * reports only this node through visitObject and does not descend into its children.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;

class ObjectNode extends TreeNode {
    private String idKey;
    private String childrenKey;
    private String id;

    private void setId(String value) {
        id = value;
    }

    private String children;

    private void setChildren(String value) {
        children = value;
    }

    ObjectNode(Element2 element) {
        super(element);
        idKey = "id";
        childrenKey = "children";
        // A null element skips attribute reading, leaving id and children null.
        if (element == null) {
            return;
        }
        if (element.getAttributes().getNamedItem(idKey) != null) {
            setId(element.getAttributes().getNamedItem(idKey).getValue());
        }
        // This children field is the raw attribute text, separate from the inherited list of child
        // nodes.
        if (element.getAttributes().getNamedItem(childrenKey) != null) {
            setChildren(element.getAttributes().getNamedItem(childrenKey).getValue());
        }
    }

    @Override
    public void accept(ModelVisitor visitor) {
        if (visitor == null) {
            return;
        }

        visitor.visitObject(this);
    }

}
