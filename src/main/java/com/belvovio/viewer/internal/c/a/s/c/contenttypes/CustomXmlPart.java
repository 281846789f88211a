/*
 * Describes a custom XML data part that carries the plain application/xml content type. That
 * content type is not one of the three that PresentationPartCollector sorts into its master,
 * layout and VML drawing lists.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Represents content of a custom XML part
 */
public class CustomXmlPart extends PresentationPartBase {

    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml");

    public static final String[] schemaFileNames = new String[]{""};

    /**
     * Built once at class load from the one-entry array above; it must be declared after that
     * array, because static fields initialize in text order.
     */
    public static final XmlSchemaSet schema = createValidator(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/xml";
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
