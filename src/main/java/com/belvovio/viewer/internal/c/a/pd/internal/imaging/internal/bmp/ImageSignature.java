/*
 * Declares integer image-signature constants and registers each of them under a name with EnumBase
 * when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageSignature extends EnumBase {

    public final static int BITMAP = 0x4D42;
    public final static int BITMAP_ARRAY = 0x4142;
    public final static int COLOR_ICON = 0x4943;
    public final static int COLOR_POINTER = 0x5043;
    public final static int ICON = 0x4349;
    public final static int POINTER = 0x5450;

    /**
     * Never instantiated; only the static constants and registration are used.
     */
    private ImageSignature() {
    }

    static {
        EnumBase.register(new SignatureTypes());
    }

    private static class SignatureTypes extends ConstantEnumBuilder {
        SignatureTypes() {
            super(ImageSignature.class, Integer.class);
            // These long literals repeat the int fields above and must be changed together with
            // them.
            addConstant("Bitmap", 0x4D42L);
            addConstant("BitmapArray", 0x4142L);
            addConstant("ColorIcon", 0x4943L);
            addConstant("ColorPointer", 0x5043L);
            addConstant("Icon", 0x4349L);
            addConstant("Pointer", 0x5450L);
        }
    }
}
