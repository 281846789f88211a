/*
 * Holds the relationship-type URIs by which a package points to its thumbnail, its core properties
 * and its digital-signature parts.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

/**
 * XPS relationship types
 */
public class XpsRelationshipTypes {
    public static final String thumbnail = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail";
    public static final String coreProperties = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";

    /**
     * The three signature URIs share one prefix and differ only in the last segment: signature,
     * certificate and origin.
     */
    public static final String digitalSignatureDefinition = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/signature";
    public static final String digitalSignatureCertificate = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/certificate";
    public static final String digitalSignatureOrigin = "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin";
}
