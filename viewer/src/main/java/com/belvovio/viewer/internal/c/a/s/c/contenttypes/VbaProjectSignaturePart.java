/*
 * Part type for a macro project signature, built on the binary part base with a fixed content type
 * and one shared relationship type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class VbaProjectSignaturePart extends ActiveXBinaryBase {
    public static final RelationshipType VBA_PROJECT_SIGNATURE_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature");

    /**
     * Content Type of the part
     */
    @Override
    public String getContentType() {
        return "application/vnd.ms-office.vbaProjectSignature";
    }

    @Override
    public RelationshipType getRelationshipType() {
        // The same static instance on every call.
        return VBA_PROJECT_SIGNATURE_RELATIONSHIP_TYPE;
    }
}
