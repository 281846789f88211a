/*
 * Part type for extended properties: it reports a fixed content type and a relationship type built
 * once at class load, and adds no validator of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class ExtendedPropertiesPart extends AbstractDefaultPart {

    public static final RelationshipType extendedPropertiesRelationshipType;

    public ExtendedPropertiesPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.extended-properties+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return extendedPropertiesRelationshipType;
    }

    static {
        extendedPropertiesRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");
    }
}
