package com.belvovio.viewer.options;

/**
 * The resolution of images in rendered presentations, in DPI.
 */
public final class Resolution {
    /**
     * The resolution of the images in the document.
     */
    public static final Resolution DOCUMENT_RESOLUTION = new Resolution(0);

    /**
     * 96 DPI, for screens.
     */
    public static final Resolution DPI_96 = new Resolution(96);

    /**
     * 150 DPI.
     */
    public static final Resolution DPI_150 = new Resolution(150);

    /**
     * 220 DPI, for print.
     */
    public static final Resolution DPI_220 = new Resolution(220);

    /**
     * 330 DPI, for high quality print.
     */
    public static final Resolution DPI_330 = new Resolution(330);

    private final int value;

    private Resolution(int value) {
        this.value = value;
    }

    /**
     * Gets the resolution in DPI; 0 keeps the resolution of the document.
     */
    public int getValue() {
        return this.value;
    }
}
