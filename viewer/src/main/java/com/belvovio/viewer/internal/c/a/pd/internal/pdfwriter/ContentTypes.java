/*
 * Package-private string constants naming the MIME content types of Open Packaging Conventions
 * parts: core properties, digital signature certificate, origin and XML signature, and
 * relationships.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

class ContentTypes {
    /**
     * These are compile-time constants, so Java inlines them into the classes that use them, and
     * changing one needs those classes recompiled.
     */
    public static final String corePropertiesContentType = "application/vnd.openxmlformats-package.core-properties+xml";
    public static final String digitalSignatureCertificateContentType = "application/vnd.openxmlformats-package.digital-signature-certificate";
    public static final String digitalSignatureOriginContentType = "application/vnd.openxmlformats-package.digital-signature-origin";
    public static final String digitalSignatureXmlSignatureContentType = "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml";
    public static final String relationshipsContentType = "application/vnd.openxmlformats-package.relationships+xml";
}
