/*
 * Describes an ink XML part. It gives a fixed ink content type, the inkXml relationship and a
 * schema set built once at class load.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Represents content of an ink XML part
 */
public class InkXmlPart extends PresentationPartBase {

    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.microsoft.com/office/2007/relationships/inkXml");

    public static final String[] schemaFileNames = new String[]{""};

    /**
     * Shared by all instances; it relies on schemaFileNames already being set, which holds because
     * it is declared below that array.
     */
    public static final XmlSchemaSet schema = createValidator(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.DrsInk+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return schema;
    }}
