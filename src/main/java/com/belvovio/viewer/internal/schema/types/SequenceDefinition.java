/*
 * Holds a sequence's child attribute list plus arrays of usage names and type content. copy()
 * returns this same object when there are no usage names. Otherwise it returns a shallow clone
 * whose usage array is new and filled with each name's copy().
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class SequenceDefinition extends AbstractPrimitive implements Cloneable {
    private AttributeList children = new AttributeList();
    private XmlQualifiedName[] usages;
    private ComplexTypeContent[] types;

    public final AttributeList getChildren() {
        return children;
    }

    public final XmlQualifiedName[] getUsages() {
        return usages;
    }

    public final void setUsages(XmlQualifiedName[] value) {
        usages = value;
    }

    public final ComplexTypeContent[] getTypes() {
        return types;
    }

    public final void setTypes(ComplexTypeContent[] value) {
        types = value;
    }

    @Override
    public Attribute2 copy() {
        // With null or empty usages nothing is duplicated and the caller gets the same instance
        // back.
        if (usages == null || usages.length <= 0) {
            return this;
        } else {
            SequenceDefinition copy = (SequenceDefinition) cloneShallow();
            // A new array keeps the clone from sharing slots with the source, while children and
            // types stay shared through the shallow clone.
            XmlQualifiedName[] usages2 = new XmlQualifiedName[usages.length];

            for (int i = 0; i < usages.length; i++) {
                usages2[i] = usages[i].copy();
            }

            copy.setUsages(usages2);
            return copy;
        }
    }

    @Override
    protected Object cloneShallow() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
