/*
 * Gathers media-type strings used for package parts, such as the relationships type and common
 * image, document and font types, as constants. The private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.viewer.internal.core.engine.ps.internal.packaging;

public final class AdaptiveResampler {
    public static final String XML = "application/xml";
    public static final String RELATIONSHIPS = "application/vnd.openxmlformats-package.relationships+xml";
    public static final String TIFF = "image/tiff";
    public static final String BMP = "image/bmp";
    public static final String PNG = "image/png";
    public static final String GIF = "image/gif";
    public static final String JPEG = "image/jpeg";
    public static final String EMPTY_1 = "";
    public static final String EMPTY_2 = "";
    public static final String EMPTY_3 = "";
    public static final String XPS = "application/vnd.ms-xpsdocument";
    public static final String PDF = "application/pdf";
    public static final String SWF = "application/x-shockwave-flash";
    public static final String OBFUSCATED_FONT = "application/vnd.openxmlformats-officedocument.obfuscatedFont";

    private AdaptiveResampler() {
    }
}
