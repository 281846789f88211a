package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.dicom.EncodingInfo;

/// <summary>
/// Options for image rendering
/// </summary>
public class ImageOptions extends com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase {
    /**
     * Initializes a new instance of the {@link ImageOptions} class.
     */
    public ImageOptions() {
        // A new instance starts with full frame on and 2 passes; encodingInfo stays null until
        // set.
        this.setFullFrame(true);
        this.passes = 2;
    }

    private EncodingInfo encodingInfo;
    private int passes;

    /**
     * Gets the encoding information.
     *
     * @return The encoding information.
     */
    public final EncodingInfo getEncodingInfo() {
        return this.encodingInfo;
    }

    /**
     * Sets the encoding information.
     *
     * @param value The encoding information.
     */
    public final void setEncodingInfo(EncodingInfo value) {
        this.encodingInfo = value;
    }

    /**
     * Gets the number of passes (default is 2)
     *
     * @return The passes.
     */
    public final int getPasses() {
        return this.passes;
    }

    /**
     * Sets the number of passes (default is 2)
     *
     * @param value The passes.
     */
    public final void setPasses(int value) {
        // No range check is made, so zero or negative pass counts are stored as given.
        this.passes = value;
    }

    /**
     * Initializes a new instance of the {@link ImageOptions} class.
     *
     * @param src The source.
     */
    public ImageOptions(ImageOptions src) {
        super(src);

        // The copy shares the source's EncodingInfo object.
        this.encodingInfo = src.encodingInfo;
        this.passes = src.passes;
    }

    /**
     * Creates a duplicate.
     *
     * @return The cloned object.
     */
    @Override
    protected Object memberwiseClone() {
        return new ImageOptions(this);
    }
}
