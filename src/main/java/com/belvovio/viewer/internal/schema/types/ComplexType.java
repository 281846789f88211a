/*
 * Mutable holder for a complex type definition: a qualified form name, a base content, lists of
 * attributes and attribute groups, and a wildcard constraint.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class ComplexType extends TypeDefinition {
    private XmlQualifiedName form;
    private ComplexTypeContent baseType;
    private SchemaObjectList attributes;
    private SchemaObjectList attributeGroups;
    private WildcardConstraint annotation;

    public ComplexType() {
        // form starts as XmlQualifiedName.Empty and setForm maps null back to Empty, so getForm
        // does not return null; baseType and annotation start as null.
        form = XmlQualifiedName.Empty;
        attributes = new SchemaObjectList();
        attributeGroups = new SchemaObjectList();
    }

    public final XmlQualifiedName getForm() {
        return form;
    }

    public final void setForm(XmlQualifiedName value) {
        form = (value == null ? XmlQualifiedName.Empty : value);
    }

    public final ComplexTypeContent getBaseType() {
        return baseType;
    }

    public final void setBaseType(ComplexTypeContent value) {
        baseType = value;
    }

    public final SchemaObjectList getAttributes() {
        // The attributes list is created once and has no setter, so callers add entries to the
        // returned list.
        return attributes;
    }

    public final SchemaObjectList getAttributeGroups() {
        return attributeGroups;
    }

    public final WildcardConstraint getAnnotation() {
        return annotation;
    }

    public final void setAnnotation(WildcardConstraint value) {
        annotation = value;
    }

    /**
     * Unlike setForm, this stores the given list as it is, including null.
     */
    public final void setAttributeGroups(SchemaObjectList value) {
        attributeGroups = value;
    }
}
