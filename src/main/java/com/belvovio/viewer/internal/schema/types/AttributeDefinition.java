/*
 * Holds an attribute-style schema node: a name, an attribute list, default and fixed values, a
 * qualified usage name, a parent link, a count and a facet map created on demand. The NamedNode
 * node name reads and writes the name field. copy() starts from a field-by-field clone, gives the
 * copy a list made by Util.copy and clears its facet map. The copy still shares its default,
 * fixed, usage and parent references with the source.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class AttributeDefinition extends NamedNode implements Cloneable {
    private String name;
    private AttributeList attributes = new AttributeList();
    private SlideRef defaultValue;
    /**
     * Starts as XmlQualifiedName.Empty rather than null, but setUsage stores whatever it is given.
     */
    private XmlQualifiedName usage = XmlQualifiedName.Empty;
    private AttributeDefinition parent;
    private ValueMap facets;
    private SlideRef fixedValue;
    private int count;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final XmlQualifiedName getUsage() {
        return usage;
    }

    public final AttributeList getAttributes() {
        return attributes;
    }

    public final SlideRef getDefaultValue() {
        return defaultValue;
    }

    public final void setDefaultValue(SlideRef value) {
        defaultValue = value;
    }

    public final ValueMap getFacets() {
        // The map is created on first read, so getFacets never returns null, even on a fresh copy.
        if (facets == null) {
            facets = new ValueMap();
        }
        return facets;
    }

    public final SlideRef getFixedValue() {
        return fixedValue;
    }

    public final void setFixedValue(SlideRef value) {
        fixedValue = value;
    }

    public final AttributeDefinition getParent() {
        return parent;
    }

    public final void setParent(AttributeDefinition value) {
        parent = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    @Override
    public String getNodeName() {
        return (getName());
    }

    @Override
    public void setNodeName(String value) {
        setName(value);
    }

    public final void setUsage(XmlQualifiedName value) {
        usage = value;
    }

    @Override
    public Attribute2 copy() {
        AttributeDefinition copy = (AttributeDefinition) cloneShallow();
        copy.attributes = Util.copy(attributes);
        // Cleared so the copy does not share the source's facet map; getFacets builds a new one
        // when first called.
        copy.facets = null;
        return copy;
    }

    @Override
    protected Object cloneShallow() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The checked exception is rethrown unchecked, so cloneShallow and copy need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
