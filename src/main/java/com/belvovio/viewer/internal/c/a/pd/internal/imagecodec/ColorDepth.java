package com.belvovio.viewer.internal.c.a.pd.internal.imagecodec;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Pixel format constants.
 */
public final class ColorDepth extends EnumBase {
    /**
     * DEFAULT means 32 bits per pixel in ImageOptions.getBitsPerPixel. The other constants give
     * the bit count in their names there, and any unregistered value throws.
     */
    public static final int DEFAULT = 0;
    public static final int BPP24 = 0x00000001;
    public static final int BPP8 = 0x00030803;
    public static final int BPP4 = 0x00030402;
    public static final int BPP1 = 0x00030101;

    /**
     * Only the constants are used, so no instance is ever created.
     */
    private ColorDepth() {
    }

    static {
        // Binds each value to its display name for the EnumBase lookups.
        register(new EnumBuilder(ColorDepth.class, Integer.class) {
            {
                ///<summary>
                ///Default pixel format.
                ///</summary>
                addValue("Default", DEFAULT);

                ///<summary>
                ///24 bits per pixel format.
                ///</summary>
                addValue("Format24bpp", BPP24);

                ///<summary> 8 bits per pixel format.</summary>
                addValue("Format8bpp", BPP8);

                ///<summary> 4 bits per pixel format.</summary>
                addValue("Format4bpp", BPP4);

                ///<summary> 1 bit per pixel format.</summary>
                addValue("Format1bpp", BPP1);
            }
        });
    }
}
