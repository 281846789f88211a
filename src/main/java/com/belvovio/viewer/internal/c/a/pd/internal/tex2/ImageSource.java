/*
 * Abstract base for an image with a name, a type, a resolution and horizontal and vertical DPI.
 * The short constructor keeps the defaults of a 72 by 72 resolution and 72 DPI on both axes; after
 * construction only the resolution can change.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;

abstract class ImageSource {
    private final String name;
    private ImageType type = ImageType.Bitmap;
    private Size2 resolution = new Size2(72, 72);
    private float dpiX = 72.0F;
    private float dpiY = 72.0F;

    ImageSource(ImageType type, String name, Size2 resolution, float dpiX, float dpiY) {
        this.type = type;
        this.name = name;
        this.resolution = resolution;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
    }

    ImageSource(ImageType type, String name) {
        this.type = type;
        this.name = name;
    }

    ImageType getType() {
        return this.type;
    }

    Size2 getResolution() {
        return this.resolution;
    }

    void setResolution(Size2 value) {
        this.resolution = value;
    }

    float getDpiX() {
        return this.dpiX;
    }

    float getDpiY() {
        return this.dpiY;
    }

    String getName() {
        return this.name;
    }

    /**
     * Ignores the page index and returns the single stored resolution; subclasses in the package
     * may override it.
     */
    Size2 getResolutionAt(int pageIndex) {
        return this.resolution;
    }

    enum ImageType {
        Bitmap,
        Aps;

        public static ImageType[] getAll() {
            return values().clone();
        }

        /**
         * Enum.valueOf needs the exact constant name, such as Bitmap, and throws
         * IllegalArgumentException for any other name.
         */
        public static ImageType parse(String name) {
            return Enum.valueOf(ImageType.class, name);
        }
    }
}
