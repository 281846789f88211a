// Stand-in for an absent class of the bundled engine: the names of the image file format flags.
package com.belvovio.viewer.internal.drawing3;

public final class ImageFormatFlags {

    private static final String[] NAMES = {"Custom", "Bmp", "Gif", "Jpeg", "Png", "Tiff", "Psd", "Pdf", "Ico",
        "Jpeg2000", "Djvu", "Webp", "Emf", "Dicom", "Svg", "Wmf", "Dng", "Odg", "Eps", "Cdr", "Cmx", "Otg",
        "Html5Canvas", "Apng", "Tga", "Dxf", "Emz", "Wmz", "Svgz", "FOdg"};

    private ImageFormatFlags() {
    }

    /** The name of a format value; flags that combine several formats are joined with ", ". */
    public static String getName(final Class<?> enumType, final long value) {
        if (value == 0L) {
            return "Undefined";
        }
        StringBuilder name = new StringBuilder();
        for (int bit = 0; bit < NAMES.length; bit++) {
            if ((value & (1L << bit)) != 0) {
                name.append(name.length() == 0 ? "" : ", ").append(NAMES[bit]);
            }
        }
        if ((value & 2147483648L) != 0) {
            name.append(name.length() == 0 ? "" : ", ").append("BigTiff");
        }
        return name.length() == 0 ? Long.toString(value) : name.toString();
    }
}
