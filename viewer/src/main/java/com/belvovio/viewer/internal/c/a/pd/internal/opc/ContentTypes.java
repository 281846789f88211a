/*
 * Holds MIME content-type strings as constants for comparing against a part's content type,
 * covering relationship parts, images, fonts, PDF and Flash, and the XPS document structure.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.opc;

/**
 * The well-known content types.
 *
 */
public class ContentTypes {
    public static final String APPLICATION_XML = "application/xml";
    /**
     * Content type carried by relationship parts.
     */
    public static final String RELATIONSHIPS_CONTENT_TYPE = "application/vnd.openxmlformats-package.relationships+xml";
    public static final String TIFF = "image/tiff";
    public static final String BMP = "image/bmp";
    public static final String PNG = "image/png";
    public static final String GIF = "image/gif";
    public static final String JPEG = "image/jpeg";
    public static final String NO_CONTENT_TYPE_1 = "";
    public static final String NO_CONTENT_TYPE_2 = "";
    public static final String NO_CONTENT_TYPE_3 = "";
    public static final String XPS_DOCUMENT = "application/vnd.ms-xpsdocument";
    public static final String PDF = "application/pdf";
    public static final String FLASH = "application/x-shockwave-flash";
    public static final String OBFUSCATED_FONT = "application/vnd.ms-package.obfuscated-opentype";
    /**
     * These three types mark the XPS structure parts: each fixed document, each fixed page, and
     * the document sequence that lists the documents.
     */
    public static final String FIXED_DOCUMENT = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String FIXED_PAGE = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String FIXED_DOCUMENT_SEQUENCE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
}
