package com.belvovio.viewer.internal.c.a.t.b.image;

import com.belvovio.viewer.internal.common.core.toolkit.runtime.InvalidOperationException2;

/**
 * Static helper class contains methods to work with image types
 */
public class ImageTypes
{
    /**
     * Get Mime Type of an encoder. 
     * 
     * @param imageType Image file Type
     * @return Mime Type 
     */
    public static String mimeType(int imageType)
    {
        // Codes 0 to 6 are the only accepted image types; any other value throws instead of
        // falling back to a default.
        switch (imageType)
        {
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
            // Types 5 and 6 share one MIME type and differ only in extension, ".svg" versus
            // ".svgz".
            case 5:
            case 6:
                return "image/svg+xml";
            default:
            	throw new InvalidOperationException2("Unknown image type");
        }
    }
    
    /**
     * Get file extension of an encoder. 
     * 
     * @param imageType Image file Type
     * @return file extension 
     */
    public static String extension(int imageType)
    {
        switch (imageType)
        {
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
            	throw new InvalidOperationException2("Unknown image type");
        }
    }
}
