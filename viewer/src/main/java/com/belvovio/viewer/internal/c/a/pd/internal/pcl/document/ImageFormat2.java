/*
 * Lists the two image formats, with lookup of all values and by exact constant name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.document;

public enum ImageFormat2 {
    BMP,

    JPEG;

    public static ImageFormat2[] getAll() {
        return (ImageFormat2[]) values().clone();
    }

    public static ImageFormat2 fromName(String name) {
        return Enum.valueOf(ImageFormat2.class, name);
    }
}
