/*
 * Integer constants for the three JPEG compression modes, with a registry that gives EnumBase
 * their names for lookup.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class JpegCompressionMode extends EnumBase {

    static {
        // Registration runs once, when the class is first initialized.
        register(new CompressionModeRegistry());
    }

    private JpegCompressionMode() {
    }

    public static final int Interchange = 0;
    public static final int AbbreviatedImage = 1;
    public static final int AbbreviatedTables = 2;

    private static final class CompressionModeRegistry extends PlainEnumInfo {
        CompressionModeRegistry() {
            super(JpegCompressionMode.class, Integer.class);
            addConstant("Interchange", Interchange);
            addConstant("AbbreviatedImage", AbbreviatedImage);
            addConstant("AbbreviatedTables", AbbreviatedTables);
        }
    }
}
