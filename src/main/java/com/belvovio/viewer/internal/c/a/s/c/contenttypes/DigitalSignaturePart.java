/*
 * Part type for package digital signature parts: the XML signature content type, the package-level
 * signature relationship type, and a validator from opc-digSig.xsd built once at class load and
 * shared by every instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class DigitalSignaturePart extends PresentationPartBase {

    public static final RelationshipType digitalSignatureRelationshipType;

    public static final String[] digitalSignatureSchemaNames;

    public static final XmlSchemaSet digitalSignatureSchemaSet;

    public DigitalSignaturePart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return digitalSignatureRelationshipType;
    }

    /**
     * Final, so subclasses cannot substitute another validator.
     */
    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return digitalSignatureSchemaSet;
    }

    static {
        // This relationship URI is under the package namespace rather than officeDocument.
        digitalSignatureRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/signature");
        digitalSignatureSchemaNames = new String[]{"opc-digSig.xsd"};
        digitalSignatureSchemaSet = createValidator(digitalSignatureSchemaNames);
    }
}
