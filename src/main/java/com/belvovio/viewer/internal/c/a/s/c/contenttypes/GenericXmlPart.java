/*
 * Describes a plain XML part with no relationship type of its own. It shares the generic XML
 * content type with the custom XML part.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Represents content of general xml part
 */
public class GenericXmlPart extends PresentationPartBase {

    public static final String[] schemaFileNames = new String[]{""};

    public static final XmlSchemaSet schema = createValidator(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        // Returns null, so any caller reading the relationship type of this part must handle a
        // null result.
        return null;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return schema;
    }
}
