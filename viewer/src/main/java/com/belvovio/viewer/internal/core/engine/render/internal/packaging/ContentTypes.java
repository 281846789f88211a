/*
 * MIME type strings for package parts, covering XML and relationship parts, image formats,
 * document and media formats, and fonts. The values are compile-time constants, so code that uses
 * them gets the string inlined.
 */
package com.belvovio.viewer.internal.core.engine.render.internal.packaging;

public final class ContentTypes {
    
    public static final String XML = "application/xml";
    public static final String RELATIONSHIPS = "application/vnd.openxmlformats-package.relationships+xml";

    public static final String TIFF = "image/tiff";
    public static final String BMP = "image/bmp";
    public static final String PNG = "image/png";
	public static final String GIF = "image/gif";
    public static final String JPEG = "image/jpeg";
    public static final String EMF = "image/x-emf";
    public static final String WMF = "image/x-wmf";
    public static final String PCZ = "image/x-pcz";

    public static final String XPS = "application/vnd.ms-xpsdocument";
    public static final String PDF = "application/pdf";
    public static final String FLASH = "application/x-shockwave-flash";
	
    public static final String OBFUSCATED_FONT = "application/vnd.openxmlformats-officedocument.obfuscatedFont";

    /**
     * The private constructor stops instantiation, since the class holds only constants.
     */
    private ContentTypes() {
    }
}
