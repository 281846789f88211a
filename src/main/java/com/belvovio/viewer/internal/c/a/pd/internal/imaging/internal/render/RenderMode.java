package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Rendering modes for metafile output.
 */
public final class RenderMode extends EnumBase {
    /**
     * Render the way PDF output does.
     */
    public static final int PDF = 0;
    /**
     * Render the way GDI does.
     */
    public static final int GDI = 1;

    static {
        // Runs at class load and maps the names Pdf and Gdi to 0 and 1.
        register(new ModeBuilder());
    }

    /**
     * Not instantiable; callers use the int constants.
     */
    private RenderMode() {
    }

    private static final class ModeBuilder extends ConstantEnumBuilder {
        ModeBuilder() {
            super(RenderMode.class, Integer.class);
            addConstant("Pdf", PDF);
            addConstant("Gdi", GDI);
        }
    }
}
