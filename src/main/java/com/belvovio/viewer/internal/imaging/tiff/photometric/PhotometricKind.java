package com.belvovio.viewer.internal.imaging.tiff.photometric;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Indicates minimum compliance level for TIFF files.
 */
public final class PhotometricKind extends EnumBase {
    /**
     * Compliance level is undefined.
     */
    public static final int UNKNOWN = 0;

    /**
     * TIFF Baseline Bilevel level.
     */
    public static final int BASELINE_BILEVEL = 1;

    /**
     * TIFF Baseline Grayscale level.
     */
    public static final int BASELINE_GRAYSCALE = 2;

    /**
     * TIFF Baseline Palette Color level.
     */
    public static final int BASELINE_PALETTE_COLOR = 3;

    /**
     * TIFF Baseline RGB Full Color level.
     */
    public static final int BASELINE_RGB_FULL_COLOR = 4;

    /**
     * Holds only int constants and cannot be instantiated.
     */
    private PhotometricKind() {}

    static {
        // Registers the constant names with EnumBase when the class is initialized.
        EnumBase.register(new PhotometricKindRegistry());
    }

    private static final class PhotometricKindRegistry extends EnumBase.PlainEnumInfo {
        PhotometricKindRegistry() {
            super(PhotometricKind.class, Integer.class);

            // Each registered name must stay paired with the matching constant value above.
            addConstant("Unknown", UNKNOWN);
            addConstant("BaselineBilevel", BASELINE_BILEVEL);
            addConstant("BaselineGrayscale", BASELINE_GRAYSCALE);
            addConstant("BaselinePaletteColor", BASELINE_PALETTE_COLOR);
            addConstant("BaselineRgbFullColor", BASELINE_RGB_FULL_COLOR);
        }
    }
}
