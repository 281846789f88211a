package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

/**
 * Defines interchange modes.
 */
public final class JpegMode extends com.belvovio.viewer.internal.c.a.ps.system.EnumBase {
    /**
     * Interchange format syntax.
     */
    public static final int INTERCHANGE = 0;
    /**
     * Abbreviated format for compressed image data.
     */
    public static final int ABBREVIATED_IMAGE = 1;
    /**
     * Abbreviated format for table specification data.
     */
    public static final int ABBREVIATED_TABLES = 2;

    private JpegMode() {
    }

    static {
        register(new ModeRegistry());
    }

    private static final class ModeRegistry extends com.belvovio.viewer.internal.c.a.ps.system.EnumBase.ConstantEntry {
        ModeRegistry() {
            super(JpegMode.class, Integer.class);
            addConstant("Interchange", 0L);
            addConstant("AbbreviatedImage", 1L);
            addConstant("AbbreviatedTables", 2L);
        }
    }
}
