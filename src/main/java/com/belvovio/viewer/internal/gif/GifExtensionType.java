/*
 * Declares the GIF extension types as plain int constants and, when the class loads, registers
 * their names and values with EnumBase so the values can be handled as an enumeration.
 */
package com.belvovio.viewer.internal.gif;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * This enumeration informs about the extension type.
 */
public final class GifExtensionType extends EnumBase {
    /**
     * Packaged extension.
     */
    public static final int Packaged = 0;
    /**
     * XMP extension.
     */
    public static final int Xmp = 1;
    /**
     * Netscape 2.0 loop extension.
     */
    public static final int Netscape20Loop = 2;

    static {
        EnumBase.register(new ExtensionTypeInfo());
    }

    private GifExtensionType() {
    }

    private static final class ExtensionTypeInfo extends EnumBase.PlainEnumInfo {
        ExtensionTypeInfo() {
            super(GifExtensionType.class, Integer.class);
            // These hand-written names and numbers must match the public constants above, because
            // nothing ties the two together.
            addConstant("Packaged", 0L);
            addConstant("Xmp", 1L);
            addConstant("Netscape20Loop", 2L);
        }
    }
}
