/*
 * Defines integer tags for chunk kinds and registers them with EnumBase through the nested
 * PlainEnumInfo subclass, which pairs each tag with a display name. Registration happens once, in
 * the static initializer, when the class is first initialized.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.codec;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ChunkTag extends EnumBase {
    public static final int LOSSY = 0x56503820;
    public static final int LOSSLESS = 0x5650384C;
    public static final int EXTENDED = 0x56503858;
    public static final int ANIM = 0x414E494D;
    public static final int ANMF = 0x414E4D46;
    public static final int ALPH = 0x414C5048;
    public static final int XMP = 0x584D5020;
    public static final int EXIF = 0x45584946;
    public static final int ICCP = 0x49434350;

    /**
     * Private so the class only serves as a holder for the constants and is never instantiated.
     */
    private ChunkTag() {
    }

    static {
        // Runs before any code can use the registered names, so a lookup by tag or name finds all
        // nine constants.
        EnumBase.register(new ChunkInfo());
    }

    private static final class ChunkInfo extends PlainEnumInfo {
        ChunkInfo() {
            super(ChunkTag.class, Integer.class);
            addConstant("Lossy", LOSSY);
            addConstant("Lossless", LOSSLESS);
            addConstant("Extended", EXTENDED);
            addConstant("Anim", ANIM);
            addConstant("Anmf", ANMF);
            addConstant("Alph", ALPH);
            addConstant("Xmp", XMP);
            addConstant("Exif", EXIF);
            addConstant("Iccp", ICCP);
        }
    }
}
