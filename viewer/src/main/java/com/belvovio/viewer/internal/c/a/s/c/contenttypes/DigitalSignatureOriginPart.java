/*
 * Part type for the digital signature origin part, deriving straight from PartType with a fixed
 * content type and one shared relationship type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/// <summary>
/// Digital signature origin part in digital signing scheme.
/// </summary>
public class DigitalSignatureOriginPart extends PartType {
    public static final RelationshipType DIGITAL_SIGNATURE_ORIGIN_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-package.digital-signature-origin";
    }

    /**
     * Returns the same static instance on every call rather than creating a new one.
     */
    @Override
    public RelationshipType getRelationshipType() {
        return DIGITAL_SIGNATURE_ORIGIN_RELATIONSHIP_TYPE;
    }
}
