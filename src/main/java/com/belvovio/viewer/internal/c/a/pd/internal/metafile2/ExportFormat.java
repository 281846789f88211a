package com.belvovio.viewer.internal.c.a.pd.internal.metafile2;

/**
 * Enumerates rendering rules of a vector image.
 */
final public class ExportFormat extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase { 
    /**
     * Image will be rendered using the default rule.
     */
    public static final int DEFAULT = (int)0;
    /**
     * Image will be rendered as TIFF.
     */
    public static final int TIFF = (int)1;
    /**
     * Image will be rendered as WMF.
     */
    public static final int WMF = (int)0x0002;
    /**
     * Image will be rendered as Photoshop Thumbnail.
     */
    public static final int PHOTOSHOP_THUMBNAIL = (int)0x03;
    /**
     * Image will be rendered as PostScript.
     */
    public static final int POST_SCRIPT_RENDERING = (int)0x04;


    static {
        // When DEFAULT (0) comes from rasterization options, MetafileImage.toRenderable treats it
        // as no override.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new ExportFormatRegistrar());
    }

    private ExportFormat() {
    }

    /**
     * Registered names are mixed case (Default, PhotoshopThumbnail) rather than the upper-case
     * field names. Only the numeric values match the fields.
     */
    private static final class ExportFormatRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        ExportFormatRegistrar() {
            super(ExportFormat.class, Integer.class);
            addConstant("Default", 0x00L);
            addConstant("TIFF", 0x01L);
            addConstant("WMF", 0x0002L);
            addConstant("PhotoshopThumbnail", 0x03L);
            addConstant("PostScriptRendering", 0x04L);
        }
    }
}
