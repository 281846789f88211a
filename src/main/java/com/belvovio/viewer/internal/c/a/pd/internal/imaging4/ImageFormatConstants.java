package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Provides constants related to image format
 */
public final class ImageFormatConstants {
    /**
     * Indicates color type is CMYK
     */
    public static final int COLOR_TYPE_CMYK = 0x00000000;
    /**
     * Indicates color type is YCCK
     */
    public static final int COLOR_TYPE_YCCK = 0x00000001;
    /**
     * Indicates compression type is LZW
     */
    public static final int COMPRESSION_LZW = 0x00000002;
    /**
     * Indicates compression type is CCITT3
     */
    public static final int COMPRESSION_CCITT3 = 0x00000003;
    /**
     * Indicates compression type is CCITT4
     */
    public static final int COMPRESSION_CCITT4 = 0x00000004;
    /**
     * Indicates compression type is RLE
     */
    public static final int COMPRESSION_RLE = 0x00000005;
    /**
     * Indicates compression type is none
     */
    public static final int COMPRESSION_NONE = 0x00000006;
    /**
     * Indicates scan method type is interlaced
     */
    public static final int SCAN_METHOD_INTERLACED = 0x00000007;
    /**
     * Indicates scan method type is Non interlaced.
     */
    public static final int SCAN_METHOD_NON_INTERLACED = 0x00000008;
    /**
     * Indicates version type is Gif87
     */
    public static final int VERSION_GIF87 = 0x00000009;
    /**
     * Indicates version type is Gif89
     */
    public static final int VERSION_GIF89 = 0x0000000A;
    /**
     * Indicates Render type is Progressive
     */
    public static final int RENDER_PROGRESSIVE = 0x0000000B;
    /**
     * Indicates Render type is Non Progressive
     */
    public static final int RENDER_NON_PROGRESSIVE = 0x0000000C;
    /**
     * Indicates Transform type is Rotate90
     */
    public static final int TRANSFORM_ROTATE_90 = 0x0000000D;
    /**
     * Indicates Transform type is Rotate180
     */
    public static final int TRANSFORM_ROTATE_180 = 0x0000000E;
    /**
     * Indicates Transform type is Rotate270
     */
    public static final int TRANSFORM_ROTATE_270 = 0x0000000F;
    /**
     * Indicates Transform type is FlipHorizontal
     */
    public static final int TRANSFORM_FLIP_HORIZONTAL = 0x00000010;
    /**
     * Indicates Transform type is FlipVertical
     */
    public static final int TRANSFORM_FLIP_VERTICAL = 0x00000011;
    /**
     * Indicates image contains multiple frames
     */
    public static final int MULTI_FRAME = 0x00000012;
    /**
     * Indicates last frame in the image
     */
    public static final int LAST_FRAME = 0x00000013;
    /**
     * Indicates all data should be flushed.
     */
    public static final int FLUSH = 0x00000014;
    /**
     * Indicates frame dimension is time
     */
    public static final int FRAME_DIMENSION_TIME = 0x00000015;
    /**
     * Indicates frame dimension is Resolution
     */
    public static final int FRAME_DIMENSION_RESOLUTION = 0x00000016;
    /**
     * Indicates frame dimension is page
     */
    public static final int FRAME_DIMENSION_PAGE = 0x00000017;


    static {
        // Values run 0 to 0x17 with no gaps across every group, so one value identifies both the
        // group and the member. The values are not bit flags and cannot be combined. A new
        // constant needs its own unused value, starting at 0x18, and a matching addConstant line
        // here, in value order.
        EnumBase.register(new EnumBase.EnumBuilder(ImageFormatConstants.class, Integer.class) {
            {
                // ColorTypeCMYK is 0, so an int left at its default reads as CMYK.
                addConstant("ColorTypeCMYK", COLOR_TYPE_CMYK);
                addConstant("ColorTypeYCCK", COLOR_TYPE_YCCK);
                addConstant("CompressionLZW", COMPRESSION_LZW);
                addConstant("CompressionCCITT3", COMPRESSION_CCITT3);
                addConstant("CompressionCCITT4", COMPRESSION_CCITT4);
                addConstant("CompressionRle", COMPRESSION_RLE);
                addConstant("CompressionNone", COMPRESSION_NONE);
                addConstant("ScanMethodInterlaced", SCAN_METHOD_INTERLACED);
                addConstant("ScanMethodNonInterlaced", SCAN_METHOD_NON_INTERLACED);
                addConstant("VersionGif87", VERSION_GIF87);
                addConstant("VersionGif89", VERSION_GIF89);
                addConstant("RenderProgressive", RENDER_PROGRESSIVE);
                addConstant("RenderNonProgressive", RENDER_NON_PROGRESSIVE);
                // The transforms take 13 to 17 in a single block: three rotations, then the two
                // flips.
                addConstant("TransformRotate90", TRANSFORM_ROTATE_90);
                addConstant("TransformRotate180", TRANSFORM_ROTATE_180);
                addConstant("TransformRotate270", TRANSFORM_ROTATE_270);
                addConstant("TransformFlipHorizontal", TRANSFORM_FLIP_HORIZONTAL);
                addConstant("TransformFlipVertical", TRANSFORM_FLIP_VERTICAL);
                // MultiFrame, LastFrame and Flush take 18, 19 and 20.
                addConstant("MultiFrame", MULTI_FRAME);
                addConstant("LastFrame", LAST_FRAME);
                addConstant("Flush", FLUSH);
                // The frame dimensions take 21 to 23, the highest values in use.
                addConstant("FrameDimensionTime", FRAME_DIMENSION_TIME);
                addConstant("FrameDimensionResolution", FRAME_DIMENSION_RESOLUTION);
                addConstant("FrameDimensionPage", FRAME_DIMENSION_PAGE);
            }
        });

    }
}
