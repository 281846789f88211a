/*
 * Groups string constants for image export options; the private constructor keeps the class from
 * being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.path;

public class ExportOptions
{
    public static final String SMALLEST_SIZE = "Smallest Size";
    public static final String RAW = "RAW";
    public static final String ZLIB = "ZLIB";
    public static final String PNG = "PNG";
    public static final String JPG = "JPG";
    public static final String GIF = "GIF";
    public static final String PPM = "PPM";
    public static final String WRITE_IMAGES_AS = "WriteImagesAs";
    public static final String IMAGE_SIZE = "ImageSize";

    private ExportOptions() {
    }
}
