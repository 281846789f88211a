/*
 * Defines integer codes for how pixel data is compressed, with no compression as 0. A static block
 * registers a name for each code with EnumBase, and each name carries the same value as its
 * constant.
 */
package com.belvovio.viewer.internal.dicom.pages;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class CompressionType extends EnumBase {

    public static final int NONE = 0;
    public static final int JPEG = 1;
    public static final int JPEG_2000 = 2;
    public static final int RLE = 3;

    static {
        EnumBase.register(new CompressionTypeRegistry());
    }

    /**
     * Private, so the class only holds constants.
     */
    private CompressionType() {
    }

    private static final class CompressionTypeRegistry extends PlainEnumInfo {
        CompressionTypeRegistry() {
            super(CompressionType.class, Integer.class);

            this.addConstant("None", 0L);
            this.addConstant("Jpeg", 1L);
            this.addConstant("Jpeg2000", 2L);
            this.addConstant("Rle", 3L);
        }
    }

}
