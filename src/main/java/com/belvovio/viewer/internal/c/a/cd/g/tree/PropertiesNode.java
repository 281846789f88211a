/*
 * Tree node holding an element's id and refs attributes, each null when absent. When visited it
 * calls visitProperties for itself only, not for its children.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;

class PropertiesNode extends TreeNode {
    private String idKey;
    private String refsKey;
    private String id;

    private void setId(String value) {
        id = value;
    }

    private String refs;

    private void setRefs(String value) {
        refs = value;
    }

    PropertiesNode(Element2 element) {
        super(element);
        idKey = "id";
        refsKey = "refs";
        // Attributes are read only for a non-null element; otherwise both stay null.
        if (element == null) {
            return;
        }
        if (element.getAttributes().getNamedItem(idKey) != null) {
            setId(element.getAttributes().getNamedItem(idKey).getValue());
        }
        if (element.getAttributes().getNamedItem(refsKey) != null) {
            // refs keeps the raw attribute text without splitting it.
            setRefs(element.getAttributes().getNamedItem(refsKey).getValue());
        }
    }

    @Override
    public void accept(ModelVisitor visitor) {
        if (visitor == null) {
            return;
        }

        visitor.visitProperties(this);
    }
}
