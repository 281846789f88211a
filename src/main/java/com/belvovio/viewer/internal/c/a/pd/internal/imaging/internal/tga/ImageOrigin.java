/*
 * Names the four TGA image origin corners as byte codes 0 to 3 (bottom-left, bottom-right,
 * top-left, top-right), the values ImageDescriptor stores after shifting bits 4-5 down. A static
 * block registers them with EnumBase under their display names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageOrigin extends EnumBase {

    public static final byte bottomLeft = 0;

    public static final byte bottomRight = 1;

    public static final byte topLeft = 2;

    public static final byte topRight = 3;

    static {
        register(new ImageOriginRegistrar());
    }

    private ImageOrigin() {
    }

    private static final class ImageOriginRegistrar extends ConstantEnumBuilder {
        public ImageOriginRegistrar() {
            super(ImageOrigin.class, Byte.class);
            addConstant("BottomLeft", bottomLeft);
            addConstant("BottomRight", bottomRight);
            addConstant("TopLeft", topLeft);
            addConstant("TopRight", topRight);
        }
    }
}
