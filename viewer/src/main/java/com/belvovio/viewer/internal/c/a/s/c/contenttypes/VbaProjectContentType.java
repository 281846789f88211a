/*
 * Reports a fixed content type and relationship type for this binary part, and overrides
 * isRequired to return false, so the part type is marked as not required.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * The vbaProject binary
 */
public class VbaProjectContentType extends ActiveXBinaryBase {
    public final static RelationshipType VBA_PROJECT_REL_TYPE = new RelationshipType("http://schemas.microsoft.com/office/2006/relationships/vbaProject");

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.vbaProject";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return VBA_PROJECT_REL_TYPE;
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
