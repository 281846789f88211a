/*
 * Defines int codes 0 to 4 for EPS preview types and, when the class initializes, registers an
 * EnumBase descriptor that maps each code to a display name.
 */
package com.belvovio.viewer.internal.eps;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Preview image type in EPS.
 */
public final class PreviewType extends EnumBase {
    private PreviewType() {
    }

    public static final int DEFAULT

            = 0;
    public static final int TIFF

            = 1;
    public static final int WMF

            = 2;
    public static final int PHOTOSHOP_THUMBNAIL

            = 3;
    /**
     * PostScriptPreview.export compares the render mode against the literal 4, so this value has
     * to stay 4.
     */
    public static final int POSTSCRIPT_RENDERING

            = 4;

    static {
        EnumBase.register(new PreviewTypeDescriptor());
    }

    private static final class PreviewTypeDescriptor extends EnumBase.PlainEnumInfo {
        PreviewTypeDescriptor() {
            super(PreviewType.class, Integer.class);
            addConstant("Default", PreviewType.DEFAULT);
            addConstant("TIFF", PreviewType.TIFF);
            addConstant("WMF", PreviewType.WMF);
            addConstant("PhotoshopThumbnail", PreviewType.PHOTOSHOP_THUMBNAIL);
            addConstant("PostScriptRendering", PreviewType.POSTSCRIPT_RENDERING);
        }
    }
}
