package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

/**
 *
 * Decode errors.
 *
 */
public final class DecodeError extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {
    /**
     * The class is never instantiated; it only carries int codes and their registered names.
     */
    private DecodeError() {
    }

    /**
     * 
     * No error occurred during decoding.
     */
    public static final int NO_ERROR = 0;
    /**
     * 
     * Color palette is not present in image
     */
    public static final int NO_COLOR_MAP = 1;
    /**
     * 
     * Length of color map is invalid.
     */
    public static final int COLOR_MAP_LENGTH_INVALID = 2;
    /**
     * 
     * Compression does not match the samples per pixel.
     */
    public static final int COMPRESSION_SPP_MISMATCH = 3;
    /**
     * 
     * Photometric interpretation does not match the compression.
     */
    public static final int PHOTOMETRIC_COMPRESSION_MISMATCH = 4;
    /**
     * 
     * Photometric interpretation does not match the samples per pixel.
     */
    public static final int PHOTOMETRIC_SPP_MISMATCH = 5;
    /**
     * 
     * Alpha storage is not supported.
     */
    public static final int NOT_SUPPORTED_ALPHA_STORAGE = 6;
    /**
     * 
     * Photometric interpretation does not match the bits per sample.
     */
    public static final int PHOTOMETRIC_BITS_PER_SAMPLE_MISMATCH = 7;
    /**
     * 
     * Baseline6 options mismatch.
     */
    public static final int BASELINE6_OPTIONS_MISMATCH = 8;

    static {
        // The static block registers the Builder when the class is first initialized. Reading one
        // of the int constants above does not trigger that, because they are compile-time
        // constants that Java inlines at the use site.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.DecodeError.Builder());
    }

    /**
     * Each name/value pair here must match the public constant of the same meaning. If a value is
     * changed in only one place, lookups by name and by value disagree.
     */
    private static final class Builder extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        Builder() {
            super(DecodeError.class, Integer.class);
            addConstant("NoError", 0L);
            addConstant("NoColorMap", 1L);
            addConstant("ColorMapLengthInvalid", 2L);
            addConstant("CompressionSppMismatch", 3L);
            addConstant("PhotometricCompressionMismatch", 4L);
            addConstant("PhotometricSppMismatch", 5L);
            addConstant("NotSupportedAlphaStorage", 6L);
            addConstant("PhotometricBitsPerSampleMismatch", 7L);
            addConstant("Baseline6OptionsMismatch", 8L);
        }
    }

}
