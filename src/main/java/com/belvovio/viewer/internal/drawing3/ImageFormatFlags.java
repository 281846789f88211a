/*
 * Defines image-format flag constants as an EnumBase type whose names and long values are
 * registered in a static initializer when the class is loaded; the private constructor keeps the
 * class from being instantiated.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the file format of the image.
 */
@FlagsAttribute2
public final class ImageFormatFlags extends EnumBase {
    private ImageFormatFlags() {
    }

    static {
        // Runs once during class initialization and hands this constant table to EnumBase.
        register(new ImageFormatFlags.ImageFormatConstants());
    }

    private static final class ImageFormatConstants extends FlagsEnumInfo {
        ImageFormatConstants() {
            super(ImageFormatFlags.class, Long.class);
            // Zero stands for no format; every other constant is a distinct power of two, so
            // formats can be combined with bitwise OR.
            addConstant("Undefined", 0L);
            addConstant("Custom", 1L);
            addConstant("Bmp", 2L);
            addConstant("Gif", 4L);
            addConstant("Jpeg", 8L);
            addConstant("Png", 16L);
            addConstant("Tiff", 32L);
            addConstant("Psd", 64L);
            addConstant("Pdf", 128L);
            addConstant("Ico", 256L);
            addConstant("Jpeg2000", 512L);
            addConstant("Djvu", 1024L);
            addConstant("Webp", 2048L);
            addConstant("Emf", 4096L);
            addConstant("Dicom", 8192L);
            addConstant("Svg", 16384L);
            addConstant("Wmf", 32768L);
            addConstant("Dng", 65536L);
            addConstant("Odg", 131072L);
            addConstant("Eps", 262144L);

            addConstant("Cdr", 524288L);
            addConstant("Cmx", 1048576L);
            addConstant("Otg", 2097152L);
            addConstant("Html5Canvas", 4194304L);
            addConstant("Apng", 8388608L);
            addConstant("Tga", 16777216L);

            addConstant("Dxf", 33554432L);

            addConstant("Emz", 67108864L);
            addConstant("Wmz", 134217728L);
            addConstant("Svgz", 268435456L);
            addConstant("FOdg", 536870912L);

            // This value, 2^31, is beyond int range, so it needs the Long value type declared in
            // the constructor; 2^30 is not used.
            addConstant("BigTiff", 2147483648L);
        }
    }
}
