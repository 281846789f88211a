/*
 * Declares short codes for the binary and interchange document formats, and when the class
 * initializes it registers a descriptor with EnumBase that pairs each code with its display name.
 */
package com.belvovio.viewer.internal.common.api.imaging.formats.eps.postscript;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Document format.
 */
public final class PostScriptDataFormat extends EnumBase {
    private PostScriptDataFormat() {
    }

    /**
     * Binary format.
     */
    public static final short BINARY

            = 0;
    /**
     * Interchange format.
     */
    public static final short INTERCHANGE

            = 1;

    static {
        EnumBase.register(new DataFormatDescriptor());
    }

    private static final class DataFormatDescriptor extends EnumBase.PlainEnumInfo {
        DataFormatDescriptor() {
            // Short.class matches the short type of the constants, and the descriptor is
            // registered once per class initialization.
            super(PostScriptDataFormat.class, Short.class);
            addConstant("Binary", PostScriptDataFormat.BINARY);
            addConstant("Interchange", PostScriptDataFormat.INTERCHANGE);
        }
    }
}
