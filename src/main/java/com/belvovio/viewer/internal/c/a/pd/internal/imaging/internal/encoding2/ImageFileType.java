/*
 * Named integer constants for image file kinds, from UNKNOWN at 0 up to TIFF at 8, registered with
 * EnumBase through a nested builder when the class initializes. Each registered name carries the
 * same number as the public constant of that kind, so the int constants and the registered names
 * stay in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageFileType extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int EMF = 1;
    public static final int WMF = 2;
    public static final int PICT = 3;
    public static final int JPEG = 4;
    public static final int PNG = 5;
    public static final int BMP = 6;
    public static final int GIF = 7;
    public static final int TIFF = 8;

    private ImageFileType() {
    }

    static {
        register(new FileTypeRegistrar());
    }

    private static final class FileTypeRegistrar extends ConstantEnumBuilder {
        FileTypeRegistrar() {
            super(ImageFileType.class, Integer.class);
            this.addConstant("Unknown", 0L);
            this.addConstant("Emf", 1L);
            this.addConstant("Wmf", 2L);
            this.addConstant("Pict", 3L);
            this.addConstant("Jpeg", 4L);
            this.addConstant("Png", 5L);
            this.addConstant("Bmp", 6L);
            this.addConstant("Gif", 7L);
            this.addConstant("Tiff", 8L);
        }
    }
}
