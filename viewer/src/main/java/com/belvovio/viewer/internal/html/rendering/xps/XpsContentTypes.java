/*
 * Holds the content-type strings for Open Packaging Convention parts: core properties,
 * relationships and the three digital-signature parts, which are the XML signature, the
 * certificate and the origin.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

public class XpsContentTypes {
    public static final String core_properties = "application/vnd.openxmlformats-package.core-properties+xml";
    public static final String relationships = "application/vnd.openxmlformats-package.relationships+xml";
    public static final String digital_signature_xml_signature = "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml";
    public static final String digital_signature_certificate = "application/vnd.openxmlformats-package.digital-signature-certificate";
    public static final String digital_signature_origin = "application/vnd.openxmlformats-package.digital-signature-origin";
}
