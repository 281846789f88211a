/*
 * Part type for custom properties, pairing a fixed content type string with one shared
 * relationship type; schema validation comes from the default schema set it inherits.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class CustomPropertiesPart extends AbstractDefaultPart {
    public static final RelationshipType CUSTOM_PROPERTIES_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties");

    /**
     * Content Type of the part
     */
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.custom-properties+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return CUSTOM_PROPERTIES_RELATIONSHIP_TYPE;
    }
}
