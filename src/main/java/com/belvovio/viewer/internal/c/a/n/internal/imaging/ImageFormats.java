/*
 * Maps an image-type code to its MIME type and file extension. Codes 0 to 6 cover JPEG, PNG, BMP,
 * GIF, TIFF and two SVG forms, and any other code throws InvalidOperationException.
 */
package com.belvovio.viewer.internal.c.a.n.internal.imaging;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class ImageFormats {

    /**
     * Gets the MIME type.
     *
     * @return The MIME type.
     */
    public static String getMimeType(int type) {
        switch (type) {
            case 0:
                return "image/jpeg";
            case 1:
                return "image/png";
            case 2:
                return "image/bmp";
            case 3:
                return "image/gif";
            case 4:
                return "image/tiff";
            case 5:
            // Codes 5 and 6 share the SVG MIME type; only getExtension tells them apart, as .svg
            // and .svgz.
            case 6:
                return "image/svg+xml";
            default:
                throw new InvalidOperationException("Unknown image type");
        }
    }

    /**
     * Gets the extension.
     *
     * @return The extension.
     */
    public static String getExtension(int type) {
        switch (type) {
            case 0:
                return ".jpg";
            case 1:
                return ".png";
            case 2:
                return ".bmp";
            case 3:
                return ".gif";
            case 4:
                return ".tiff";
            case 5:
                return ".svg";
            case 6:
                return ".svgz";
            default:
                throw new InvalidOperationException("Unknown image type");
        }
    }
}
