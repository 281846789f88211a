/*
 * Tree node holding an element's name, category and value attributes as text, each left null when
 * the attribute is absent. Visiting calls visitProperty for this node alone; its children are not
 * passed the visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;

class PropertyNode extends TreeNode {
    private String nameKey;
    private String categoryKey;
    private String valueKey;
    private String name;

    private void setName(String value) {
        name = value;
    }

    private String category;

    private void setCategory(String value) {
        category = value;
    }

    private String value;

    private void setValue(String value) {
        // The parameter shares the field's name, so this. is needed to assign the field rather
        // than the parameter.
        this.value = value;
    }

    PropertyNode(Element2 element) {
        super(element);
        nameKey = "name";
        categoryKey = "category";
        valueKey = "value";
        // A null element leaves name, category and value null.
        if (element == null) {
            return;
        }
        if (element.getAttributes().getNamedItem(nameKey) != null) {
            setName(element.getAttributes().getNamedItem(nameKey).getValue());
        }
        if (element.getAttributes().getNamedItem(categoryKey) != null) {
            setCategory(element.getAttributes().getNamedItem(categoryKey).getValue());
        }
        if (element.getAttributes().getNamedItem(valueKey) != null) {
            setValue(element.getAttributes().getNamedItem(valueKey).getValue());
        }
    }


    @Override
    public void accept(ModelVisitor visitor) {
        if (visitor == null) {
            return;
        }

        visitor.visitProperty(this);
    }

}
