/*
 * Describes the core-properties part: it returns the content type string that ContentTypeRegistry
 * maps to CorePropertiesPart, together with a single shared relationship type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class CorePropertiesPart extends AbstractDefaultPart {

    /**
     * One static instance, so every CorePropertiesPart returns the same RelationshipType object.
     */
    public static final RelationshipType coreProperties = new RelationshipType("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-package.core-properties+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return coreProperties;
    }

}
