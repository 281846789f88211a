/*
 * Lists three image kind codes (0 for unknown, 1 for bitmap, 2 for metafile) and registers their
 * names with EnumBase on class initialization; the class itself is never instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class ImageType extends EnumBase {

    public static final int UNKNOWN = 0;
    public static final int BITMAP = 1;
    public static final int METAFILE = 2;

    static {
        EnumBase.register(new ImageTypeValues());
    }

    private static final class ImageTypeValues extends EnumBase.PlainEnumInfo {

        ImageTypeValues() {
            super(ImageType.class, Integer.class);

            addConstant("Unknown", 0L);
            addConstant("Bitmap", 1L);
            addConstant("Metafile", 2L);
        }

    }

    private ImageType() {
    }

}
