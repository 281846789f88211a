/*
 * Defines the integer constants 0, 1 and 2 for kinds of image source and registers their names
 * with EnumBase through a nested builder when the class is first loaded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagesource;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageSourceKind extends EnumBase {
    public final static int None = 0;
    public final static int Stream = 1;
    public final static int Embedded = 2;

    static {
        register(new ImageSourceKindDescriptor());
    }

    /**
     * Private, and not called within the class, so the class serves only as a holder of constants.
     */
    private ImageSourceKind() {
    }

    private static final class ImageSourceKindDescriptor extends ConstantEnumBuilder {
        ImageSourceKindDescriptor() {
            super(ImageSourceKind.class, Integer.class);
            addConstant("None", None);
            addConstant("Stream", Stream);
            addConstant("Embedded", Embedded);
        }
    }
}
