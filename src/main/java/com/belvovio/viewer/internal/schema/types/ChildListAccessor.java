/*
 * ChildrenHolder that owns a replaceable attribute list and counts as nillable when that list is
 * empty.
 */
package com.belvovio.viewer.internal.schema.types;

public class ChildListAccessor extends ChildrenHolder {
    private AttributeList attributes = new AttributeList();

    @Override
    public AttributeList getAttributes() {
        return attributes;
    }

    @Override
    public boolean isNillable() {
        // An empty attribute list alone is enough to make the node nillable.
        return super.isNillable() || attributes.size() == 0;
    }

    @Override
    public void setAttributes(AttributeList value) {
        attributes = value;
    }
}
