/*
 * Package-private relationship type URIs for Open Packaging Conventions packages, identifying core
 * properties, a digital signature, its certificate and origin, and a thumbnail. As compile-time
 * constants they are inlined wherever referenced.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

class RelationshipTypes {
    public static final String coreProperties = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    public static final String digitalSignature = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/signature";
    public static final String digitalSignatureCertificate = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/certificate";
    public static final String digitalSignatureOrigin = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin";
    public static final String thumbnail = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";
}
