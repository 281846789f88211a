/*
 * Holds the content types that parts of an XPS package are labelled with, as string constants,
 * with no behavior. They cover the package structure (core properties, fixed document sequence,
 * document, page, discard control, document structure, story fragments), resources (fonts, ICC
 * profiles, print tickets, resource dictionaries) and image parts.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

public class XpsContentTypes2 {
    /**
     * This is the Open Packaging core-properties type, not an XPS-specific one.
     */
    public static final String CORE_PROPERTIES_CONTENT_TYPE = "application/vnd.openxmlformats-package.core-properties+xml";
    public static final String FIXED_DOCUMENT_CONTENT_TYPE = "application/vnd.ms-package.xps-fixeddocument+xml";
    public static final String FIXED_DOCUMENT_SEQUENCE_CONTENT_TYPE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";
    public static final String FIXED_PAGE_CONTENT_TYPE = "application/vnd.ms-package.xps-fixedpage+xml";
    public static final String DISCARD_CONTROL_CONTENT_TYPE = "application/vnd.ms-package.xps-discard-control+xml";
    public static final String DOCUMENT_STRUCTURE_CONTENT_TYPE = "application/vnd.ms-package.xps-documentstructure+xml";
    public static final String OPENTYPE_FONT_CONTENT_TYPE = "application/vnd.ms-opentype";
    public static final String ICC_PROFILE_CONTENT_TYPE = "application/vnd.ms-color.iccprofile";
    public static final String JPEG_CONTENT_TYPE = "image/jpeg";
    public static final String OBFUSCATED_FONT_CONTENT_TYPE = "application/vnd.ms-package.obfuscated-opentype";
    public static final String PNG_CONTENT_TYPE = "image/png";
    public static final String PRINT_TICKET_CONTENT_TYPE = "application/vnd.ms-printing.printticket+xml";
    public static final String RESOURCE_DICTIONARY_CONTENT_TYPE = "application/vnd.ms-package.xps-resourcedictionary+xml";
    public static final String STORY_FRAGMENTS_CONTENT_TYPE = "application/vnd.ms-package.xps-storyfragments+xml";
    public static final String TIFF_CONTENT_TYPE = "image/tiff";
    /**
     * Has the same value as JPEG_CONTENT_TYPE, so either name labels JPEG image parts identically.
     */
    public static final String JPG_CONTENT_TYPE = "image/jpeg";
    public static final String PHOTO_CONTENT_TYPE = "image/vnd.ms-photo";
}
