package com.belvovio.viewer.internal.c.a.ps.internal.rasterizer;

import com.belvovio.viewer.internal.core.render.ps.runtime.EnumBase;

/**
 * Rasterization mode constants:
 * <ul>
 *   <li>{@link #PDF_MODE} – registered as "Pdf"</li>
 *   <li>{@link #GDI_MODE} – registered as "Gdi"</li>
 * </ul>
 */
public final class RasterizationMode extends EnumBase {

    /**
     * The modes are plain int constants. The static block registers the names "Pdf" and "Gdi" with
     * EnumBase when the class initializes.
     */
    public static final int PDF_MODE = 0;
    public static final int GDI_MODE = 1;

    private RasterizationMode() {
    }

    private static final class ModeInfo extends EnumBase.ConstantEntry {
        ModeInfo() {
            super(RasterizationMode.class, Integer.class);
            addConstant("Pdf", PDF_MODE);
            addConstant("Gdi", GDI_MODE);
        }
    }

    static { EnumBase.register(new ModeInfo()); }
}
