/*
 * Holds a grouped schema declaration: name, namespace, label, minimum and maximum occurrence
 * counts, three qualified usage names, min and max type content, and schema type info. The
 * NamedNode node name maps to the label, not to the name field. copy() clones the object field by
 * field, then replaces each of the three usage names with the result of its copy() call. minType,
 * maxType, schemaType and the strings stay shared with the source.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class GroupDeclaration extends NamedNode implements Cloneable {
    private String name;
    private String namespace;
    private String label;
    /**
     * Both occurrence counts start at 0, and their setters store values as given without comparing
     * min against max.
     */
    private int minOccurs = 0;
    private int maxOccurs = 0;
    /**
     * All three usage fields start as XmlQualifiedName.Empty. The minimal and maximal setters turn
     * null back into Empty, but setDefaultUsage stores its argument unchanged.
     */
    private XmlQualifiedName minimalUsage = XmlQualifiedName.Empty;
    private XmlQualifiedName maximalUsage = XmlQualifiedName.Empty;
    private XmlQualifiedName defaultUsage = XmlQualifiedName.Empty;
    private ComplexTypeContent minType;
    private ComplexTypeContent maxType;
    private SchemaTypeInfo schemaType;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getNamespace() {
        return namespace;
    }

    public final void setNamespace(String value) {
        namespace = value;
    }

    public final int getMinOccurs() {
        return minOccurs;
    }

    public final void setMinOccurs(int value) {
        minOccurs = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final XmlQualifiedName getMinimalUsage() {
        return minimalUsage;
    }

    public final void setMinimalUsage(XmlQualifiedName value) {
        // Mapping null to Empty keeps this field non-null, so copy() can call copy() on it
        // directly.
        minimalUsage = (value == null) ? XmlQualifiedName.Empty : value;
    }

    public final XmlQualifiedName getMaximalUsage() {
        return maximalUsage;
    }

    public final void setMaximalUsage(XmlQualifiedName value) {
        maximalUsage = (value == null) ? XmlQualifiedName.Empty : value;
    }

    public final ComplexTypeContent getMinType() {
        return minType;
    }

    public final void setMinType(ComplexTypeContent value) {
        minType = value;
    }

    public final int getMaxOccurs() {
        return maxOccurs;
    }

    public final void setMaxOccurs(int value) {
        maxOccurs = value;
    }

    public final XmlQualifiedName getDefaultUsage() {
        return defaultUsage;
    }

    public final ComplexTypeContent getMaxType() {
        return maxType;
    }

    public final DiagonalPaintContext getMaxValueHandler() {
        // Returns null when no max type is set, and otherwise the context held by that content.
        return (maxType != null) ? maxType.getContext() : null;
    }

    public final void setDefaultUsage(XmlQualifiedName value) {
        defaultUsage = value;
    }

    public final void setMaxType(ComplexTypeContent value) {
        maxType = value;
    }

    public final SchemaTypeInfo getSchemaType() {
        return schemaType;
    }

    public final void setSchemaType(SchemaTypeInfo value) {
        schemaType = value;
    }

    @Override
    public String getNodeName() {
        return getLabel();
    }

    @Override
    public void setNodeName(String value) {
        setLabel(value);
    }

    @Override
    public Attribute2 copy() {
        GroupDeclaration copy = (GroupDeclaration) cloneShallow();
        copy.minimalUsage = minimalUsage.copy();
        copy.maximalUsage = maximalUsage.copy();
        copy.defaultUsage = defaultUsage.copy();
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
