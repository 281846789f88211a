package com.belvovio.viewer.internal.c.a.pd.internal.palette;

/**
 * The half tone type.
 */
public enum HalftoneType {
    /**
     * Continuous tone
     */
    CONTINUOUS_TONE("Continuous tone"),

    /**
     * Snap to primaries
     */
    SNAP_TO_PRIMARIES("Snap to primaries"),

    /**
     * Snap black to white, color to black
     */
    SNAP_BLACK_TO_WHITE_COLOR_TO_BLACK("Snap black to white, color to black"),

    /**
     * Device best dither
     */
    DEVICE_BEST_DITHER("Device best dither"),

    /**
     * Error diffusion
     */
    ERROR_DIFFUSION("Error diffusion"),

    /**
     * Monochrome device best dither
     */
    MONOCHROME_DEVICE_BEST_DITHER("Monochrome device best dither"),

    /**
     * Monochrome error diffusion
     */
    MONOCHROME_ERROR_DIFFUSION("Monochrome error diffusion"),

    /**
     * Cluster ordered dither
     */
    CLUSTER_ORDERED_DITHER("Cluster ordered dither"),

    /**
     * Monochrome cluster ordered dither
     */
    MONOCHROME_CLUSTER_ORDERED_DITHER("Monochrome cluster ordered dither"),

    /**
     * User-defined dither
     */
    USER_DEFINED_DITHER("User-defined dither"),

    /**
     * Monochrome user-defined dither
     */
    MONOCHROME_USER_DEFINED_DITHER("Monochrome user-defined dither"),

    /**
     * Ordered dither
     */
    ORDERED_DITHER("Ordered dither"),

    /**
     * Monochrome ordered dither
     */
    MONOCHROME_ORDERED_DITHER("Monochrome ordered dither"),

    /**
     * Noise ordered dither
     */
    NOISE_ORDERED_DITHER("Noise ordered dither"),

    /**
     * Monochrome noise ordered dither
     */
    MONOCHROME_NOISE_ORDERED_DITHER("Monochrome noise ordered dither"),

    /**
     * Continuous tone smooth 150 lpi
     */
    CONTINUOUS_TONE_SMOOTH_150("Continuous tone smooth 150 lpi"),

    /**
     * Monochrome continuous tone detail 300 lpi
     */
    MONOCHROME_CONTINUOUS_TONE_DETAIL_300("Monochrome continuous tone detail 300 lpi"),

    /**
     * Monochrome continuous tone smooth 150 lpi
     */
    MONOCHROME_CONTINUOUS_TONE_SMOOTH_150("Monochrome continuous tone smooth 150 lpi"),

    /**
     * Continuous tone basic 100 lpi
     */
    CONTINUOUS_TONE_BASIC_100("Continuous tone basic 100 lpi"),

    /**
     * Monochrome continuous tone basic 100 lpi
     */
    MONOCHROME_CONTINUOUS_TONE_BASIC_100("Monochrome continuous tone basic 100 lpi"),;

    /**
     * Human-readable label for each constant, separate from the constant name that fromName
     * matches.
     */
    private String description;


    /**
     * Returns an array containing the constants of this enum type, in the order they are declared.
     * This method may be used to iterate over the constants as follows:
     * {@code for(HalftoneType c : HalftoneType.copyValues())
     * System.out.println(c);}
     * This method is identical to the values method.
     *
     * @return an array of the constants of this enum type, in order
     */
    public static HalftoneType[] copyValues() {
        // Callers get their own array, so changing it leaves the constants and their declared
        // order untouched.
        return values().clone();
    }

    public static HalftoneType fromName(String name) {
        // Looks up by constant name such as ERROR_DIFFUSION, not by the description text. An
        // unknown name throws IllegalArgumentException and a null name throws
        // NullPointerException.
        return HalftoneType.valueOf(HalftoneType.class, name);
    }

    HalftoneType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Each constant is one shared instance, so a new description is seen by every user of that
        // constant for the rest of the run.
        this.description = description;
    }
}
