// Stand-in for an absent class of the bundled engine: the names of the image file format flags.
package com.belvovio.viewer.internal.drawing3;

public final class ImageFileFormat {

    private ImageFileFormat() {
    }

    /** The name of a format value (see ImageFormatFlags). */
    public static String getName(final Class<?> enumType, final long value) {
        return ImageFormatFlags.getName(ImageFormatFlags.class, value);
    }
}
