/*
 * Base for embedded package part types, fixing their relationship type to one shared instance
 * while subclasses supply the content type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class AbstractOfficePackagePart extends ActiveXBinaryBase {
    public static final RelationshipType PACKAGE_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");

    @Override
    public RelationshipType getRelationshipType() {
        return PACKAGE_RELATIONSHIP_TYPE;
    }
}
