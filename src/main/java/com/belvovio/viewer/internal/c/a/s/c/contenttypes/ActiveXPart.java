/*
 * Describes the ActiveX control XML part type. It pairs a fixed content type with the control
 * relationship and with a schema set built once from one schema file, and it exposes all three
 * through the overrides of its allocator base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Represents content of an ActiveX part
 */
public class ActiveXPart extends BasicAllocator {

    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/control");

    public static final String[] schemaFileNames = new String[]{"activeX.xsd"};

    /**
     * Declared after schemaFileNames because static fields initialize in text order; placed above
     * it, createValidator would receive null.
     */
    public static final XmlSchemaSet schema = createValidator(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.activeX+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return schema;
    }
}
