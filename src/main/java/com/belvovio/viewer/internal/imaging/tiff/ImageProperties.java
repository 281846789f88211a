/*
 * Declares consecutive integer codes 0 to 23 for image encoding and transform properties. They are
 * grouped by topic: color type, compression, scan method, GIF version, rendering, transforms,
 * multi-frame control and frame dimension. Each is registered with EnumBase under a display name
 * when the class loads. Unlike ImageFlags, these are ordinal codes, not bit flags, so they are
 * compared for equality and not combined: compressionLzw | compressionCcitt3 is 2 | 3 = 3, which
 * is just compressionCcitt3.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageProperties extends EnumBase {
    public static final int colorTypeCmyk = 0;
    public static final int colorTypeYcck = 1;
    public static final int compressionLzw = 2;
    public static final int compressionCcitt3 = 3;
    public static final int compressionCcitt4 = 4;
    public static final int compressionRle = 5;
    public static final int compressionNone = 6;
    public static final int scanMethodInterlaced = 7;
    public static final int scanMethodNonInterlaced = 8;
    public static final int versionGif87 = 9;
    public static final int versionGif89 = 10;
    public static final int renderProgressive = 11;
    public static final int renderNonProgressive = 12;
    /**
     * Related codes sit next to each other: the rotations are 13, 14 and 15 for 90, 180 and 270
     * degrees, followed by the flips at 16 and 17.
     */
    public static final int transformRotate90 = 13;
    public static final int transformRotate180 = 14;
    public static final int transformRotate270 = 15;
    public static final int transformFlipHorizontal = 16;
    public static final int transformFlipVertical = 17;
    /**
     * multiFrame, lastFrame and flush (18 to 20) form their own group between the transforms and
     * the frame-dimension codes.
     */
    public static final int multiFrame = 18;
    public static final int lastFrame = 19;
    public static final int flush = 20;
    /**
     * These three codes share their names with the Time, Resolution and Page dimensions that
     * FrameDimension2 exposes as GUID-based objects.
     */
    public static final int frameDimensionTime = 21;
    public static final int frameDimensionResolution = 22;
    public static final int frameDimensionPage = 23;

    static {
        // The registered names and values must match the int fields one for one. This class
        // registers through ConstantEnumBuilder, while ImageFlags uses EnumMember.
        EnumBase.register(new EnumBase.ConstantEnumBuilder(ImageProperties.class, Integer.class) {
            {
                this.addConstant("ColorTypeCMYK", Long.valueOf(0L));
                this.addConstant("ColorTypeYCCK", Long.valueOf(1L));
                this.addConstant("CompressionLZW", Long.valueOf(2L));
                this.addConstant("CompressionCCITT3", Long.valueOf(3L));
                this.addConstant("CompressionCCITT4", Long.valueOf(4L));
                this.addConstant("CompressionRle", Long.valueOf(5L));
                this.addConstant("CompressionNone", Long.valueOf(6L));
                this.addConstant("ScanMethodInterlaced", Long.valueOf(7L));
                this.addConstant("ScanMethodNonInterlaced", Long.valueOf(8L));
                this.addConstant("VersionGif87", Long.valueOf(9L));
                this.addConstant("VersionGif89", Long.valueOf(10L));
                this.addConstant("RenderProgressive", Long.valueOf(11L));
                this.addConstant("RenderNonProgressive", Long.valueOf(12L));
                this.addConstant("TransformRotate90", Long.valueOf(13L));
                this.addConstant("TransformRotate180", Long.valueOf(14L));
                this.addConstant("TransformRotate270", Long.valueOf(15L));
                this.addConstant("TransformFlipHorizontal", Long.valueOf(16L));
                this.addConstant("TransformFlipVertical", Long.valueOf(17L));
                this.addConstant("MultiFrame", Long.valueOf(18L));
                this.addConstant("LastFrame", Long.valueOf(19L));
                this.addConstant("Flush", Long.valueOf(20L));
                this.addConstant("FrameDimensionTime", Long.valueOf(21L));
                this.addConstant("FrameDimensionResolution", Long.valueOf(22L));
                this.addConstant("FrameDimensionPage", Long.valueOf(23L));
            }
        });
    }
}
