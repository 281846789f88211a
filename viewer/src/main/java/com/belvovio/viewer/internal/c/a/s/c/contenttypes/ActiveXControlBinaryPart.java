/*
 * Describes the binary ActiveX control part. It gives its content type and the
 * activeXControlBinary relationship, and it reports itself as not required.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of the part for storing ActiveX
 */
public class ActiveXControlBinaryPart extends ActiveXBinaryBase {

    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary");

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.activeX";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    /**
     * Returns false for every instance of this part type.
     */
    @Override
    public boolean isRequired() {
        return false;
    }
}
