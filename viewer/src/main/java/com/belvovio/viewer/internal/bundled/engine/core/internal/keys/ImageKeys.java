package com.belvovio.viewer.internal.bundled.engine.core.internal.keys;

/**
 * Dictionary keys for image-specific parameters.
 *
 * @see DictionaryKeys
 */
public final class ImageKeys {
    /**
     * Key for the {@code ImageType} parameter.
     */
    public static final String imageType = "ImageType";

    /**
     * Key for the {@code Width} parameter.
     */
    public static final String width = "Width";

    /**
     * Key for the {@code Height} parameter.
     */
    public static final String height = "Height";

    /**
     * Key for the {@code ImageMatrix} parameter.
     */
    public static final String imageMatrix = "ImageMatrix";

    /**
     * Key for the {@code MultipleDataSources} parameter.
     */
    public static final String multipleDataSources = "MultipleDataSources";

    /**
     * Key for the {@code DataSource} parameter.
     */
    public static final String dataSource = "DataSource";

    /**
     * Key for the {@code BitsPerComponent} parameter.
     */
    public static final String bitsPerComponent = "BitsPerComponent";

    /**
     * Key for the {@code Decode} parameter.
     */
    public static final String decode = "Decode";

    /**
     * Key for the {@code Interpolate} parameter.
     */
    public static final String interpolate = "Interpolate";

    /**
     * Constants only, so the constructor is private. Keys are matched with String equality, which
     * is case-sensitive, so changing the spelling or case of any value changes which dictionary
     * entry is found.
     */
    private ImageKeys() {
    }
}
