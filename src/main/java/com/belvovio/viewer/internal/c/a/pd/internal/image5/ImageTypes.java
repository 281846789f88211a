/*
 * Maps integer image type codes to MIME types and file extensions. Both lookups accept codes 0 to
 * 6 and throw for any other code. Codes 5 and 6 share the SVG MIME type but differ in extension,
 * ".svg" versus ".svgz". Every value ImageRenderer.toNativeImageType returns falls in this range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6n;

public class ImageTypes {
    public static final String PNG_MIME = "image/png";
    public static final String JPEG_MIME = "image/jpeg";
    public static final String GIF_MIME = "image/gif";
    public static final String BMP_MIME = "image/bmp";
    public static final String TIFF_MIME = "image/tiff";
    public static final String SVG_MIME = "image/svg+xml";

    public static final String PNG_EXTENSION = ".png";
    public static final String JPG_EXTENSION = ".jpg";
    public static final String GIF_EXTENSION = ".gif";
    public static final String BMP_EXTENSION = ".bmp";
    public static final String TIFF_EXTENSION = ".tiff";
    public static final String SVG_EXTENSION = ".svg";
    public static final String SVGZ_EXTENSION = ".svgz";

    public static String getMimeType(int i_type) {
        // Codes do not follow the constant order: 0 is JPEG and 1 is PNG, so getMimeType(1)
        // returns "image/png".
        switch (i_type) {
            case 0:
                return JPEG_MIME;
            case 1:
                return PNG_MIME;
            case 2:
                return BMP_MIME;
            case 3:
                return GIF_MIME;
            case 4:
                return TIFF_MIME;
            case 5:
            case 6:
                return SVG_MIME;
            default:
                throw new l6n("Unknown image type");
        }
    }

    public static String getExtension(int i_type) {
        // Uses the same code order as getMimeType, so one code yields a matching MIME type and
        // extension, with 6 giving the compressed SVG extension.
        switch (i_type) {
            case 0:
                return JPG_EXTENSION;
            case 1:
                return PNG_EXTENSION;
            case 2:
                return BMP_EXTENSION;
            case 3:
                return GIF_EXTENSION;
            case 4:
                return TIFF_EXTENSION;
            case 5:
                return SVG_EXTENSION;
            case 6:
                return SVGZ_EXTENSION;
            default:
                throw new l6n("Unknown image type");
        }
    }
}
