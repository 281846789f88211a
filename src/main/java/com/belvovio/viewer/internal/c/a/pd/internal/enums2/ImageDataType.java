/*
 * Defines the image data type codes 0, 1 and 2 as int constants. The static block passes a
 * Constants builder that pairs each code with a name to EnumBase.register.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageDataType extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int BITMAP = 1;
    public static final int METAFILE = 2;

    private ImageDataType() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends ConstantEnumBuilder {
        /**
         * Integer.class matches the int type of the fields above.
         */
        Constants() {
            super(ImageDataType.class, Integer.class);

            addConstant("ImageDataTypeUnknown", 0L);

            addConstant("ImageDataTypeBitmap", 1L);

            addConstant("ImageDataTypeMetafile", 2L);
        }
    }
}
