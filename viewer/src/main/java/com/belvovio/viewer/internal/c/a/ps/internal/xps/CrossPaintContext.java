/*
 * Constants for the MIME content types of the parts written into an XPS package, such as
 * documents, pages, fonts, images, colour profiles and print tickets. The class cannot be
 * instantiated and has no behaviour.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.xps;

final class CrossPaintContext
{
    private CrossPaintContext()
    {
    }

    public static final String CORE_PROPERTIES_TYPE = "application/vnd.openxmlformats-package.core-properties+xml";

    public static final String FIXED_DOCUMENT_TYPE = "application/vnd.ms-package.xps-fixeddocument+xml";

    public static final String FIXED_DOCUMENT_SEQUENCE_TYPE = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";

    public static final String FIXED_PAGE_TYPE = "application/vnd.ms-package.xps-fixedpage+xml";

    public static final String DISCARD_CONTROL_TYPE = "application/vnd.ms-package.xps-discard-control+xml";

    public static final String DOCUMENT_STRUCTURE_TYPE = "application/vnd.ms-package.xps-documentstructure+xml";

    public static final String OPENTYPE_FONT_TYPE = "application/vnd.ms-opentype";

    public static final String ICC_PROFILE_TYPE = "application/vnd.ms-color.iccprofile";

    public static final String JPEG_TYPE = "image/jpeg";

    public static final String OBFUSCATED_FONT_TYPE = "application/vnd.ms-package.obfuscated-opentype";

    public static final String PNG_TYPE = "image/png";

    public static final String PRINT_TICKET_TYPE = "application/vnd.ms-printing.printticket+xml";

    public static final String RESOURCE_DICTIONARY_TYPE = "application/vnd.ms-package.xps-resourcedictionary+xml";

    public static final String STORY_FRAGMENTS_TYPE = "application/vnd.ms-package.xps-storyfragments+xml";

    public static final String TIFF_TYPE = "image/tiff";

    /**
     * Holds the same string as JPEG_TYPE, so either name gives the same content type.
     */
    public static final String JPEG_ALIAS_TYPE = "image/jpeg";

    public static final String HD_PHOTO_TYPE = "image/vnd.ms-photo";
}
