/*
 * Part type for external link parts of a workbook, giving a fixed content type, a shared
 * relationship type and a schema set loaded from one schema file.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ExternalLinkPart extends PropertyMapPart {
    public static final RelationshipType EXTERNAL_LINK_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink");
    public static final String[] EXTERNAL_LINK_SCHEMA_FILES = {"sml-supplementaryWorkbooks.xsd"};
    /**
     * Created once when the class initializes, so every part of this type validates against the
     * same set.
     */
    public static final XmlSchemaSet EXTERNAL_LINK_SCHEMA = createValidator(EXTERNAL_LINK_SCHEMA_FILES);

    /**
     * Content type of this part.
     */
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return EXTERNAL_LINK_RELATIONSHIP_TYPE;
    }

    /**
     * Final, so subclasses cannot swap in a different schema.
     */
    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return EXTERNAL_LINK_SCHEMA;
    }
}
