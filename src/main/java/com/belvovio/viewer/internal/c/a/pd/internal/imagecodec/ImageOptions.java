/*
 * Holds the settings for one image encode or rasterization: compression, color depth, bounds,
 * interlacing, quality, predictor, a ratio and an enabled flag. Every constructor that takes
 * arguments ends in the six-argument one, which assigns through the setters. Arguments a
 * constructor does not take become LZW, ColorDepth.DEFAULT, a zero-sized rectangle, not
 * interlaced, predictor 0 and quality 0. getBitsPerPixel turns the stored color depth constant
 * into a bit count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagecodec;

import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

/**
 * Structure for grouping various image rasterization parameters.
 */
public class ImageOptions {

    public int getPredictor() {
        return predictor;
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    /**
     * Leaves every field at its initializer, so ratio is 0.33 and enabled is whatever
     * ByteStreamHelper.isDefaultEnabled() returns when the object is built.
     */
    public ImageOptions() {
    }

    public ImageOptions(Rectangle2 bounds) {
        this(Compression.LZW, ColorDepth.DEFAULT, bounds);
    }

    public ImageOptions(int compression, int colorDepth, Rectangle2 bounds, int predictor, boolean interlaced)
    {
        this(compression, colorDepth, bounds, predictor, interlaced, 0);
    }

    public ImageOptions(int compression, int colorDepth, Rectangle2 bounds) {
        this(compression, colorDepth, bounds, false);
    }

    public ImageOptions(int compression, int colorDepth, Rectangle2 bounds, boolean interlaced) {
        this(compression, colorDepth, bounds, 0, interlaced, 0);
    }

    /**
     * Field initializers run before this body, including those of predictor and enabled declared
     * further down, so the values set here replace them. No constructor sets ratio or enabled.
     */
    public ImageOptions(int compression, int colorDepth, Rectangle2 bounds, int predictor, boolean interlaced, int quality)
    {
        this.setCompression(compression);
        this.setColorDepth(colorDepth);
        this.setBounds(bounds);
        this.setInterlaced(interlaced);
        this.setQuality(quality);

        this.setPredictor(predictor);
    }

    public ImageOptions(int compression, int colorDepth, Rectangle2 bounds, boolean interlaced, int quality) {
        this(compression, colorDepth, bounds, 0, interlaced, quality);
    }

    public ImageOptions(boolean interlaced) {
        this(Compression.LZW, ColorDepth.DEFAULT,  new Rectangle2(), interlaced);
    }

    /**
     * Compression method of the image. Corresponds to the Compression.* compression member.
     */
    private int compression = Compression.LZW;

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    /**
     * Pixel format, one of the ColorDepth.* members.
     */
    private int colorDepth = ColorDepth.DEFAULT;

    public int getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(int colorDepth) {
        this.colorDepth = colorDepth;
    }

    ///<summary>Bounds of the rasterized image.</summary>
    private Rectangle2 bounds = new Rectangle2(0, 0, 0, 0);

    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Stores the given reference without copying it, so later changes to that Rectangle2 show
     * through here, and null is accepted.
     */
    public void setBounds(Rectangle2 bounds) {
        this.bounds = bounds;
    }

    /**
     * Specifies whether the image is interlaced.
     */
    private boolean interlaced = false;

    public boolean isInterlaced() {
        return interlaced;
    }

    public void setInterlaced(boolean interlaced) {
        this.interlaced = interlaced;
    }

    /**
     * Quality of the encoded image.
     */
    private int quality = 0;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }


    private float ratio = 0.33f;

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Defines the number of bits per pixel.
     */
    int getBitsPerPixel() {
        // ColorDepth.DEFAULT counts as 32 bits, and BPP4, for example, gives 4. Any int outside
        // the five constants throws CorruptedFileException, because setColorDepth stores whatever
        // it is given and this is the first place the value is checked.
        switch (this.getColorDepth()) {
            case ColorDepth.DEFAULT:
                return 32;
            case ColorDepth.BPP24:
                return 24;
            case ColorDepth.BPP8:
                return 8;
            case ColorDepth.BPP4:
                return 4;
            case ColorDepth.BPP1:
                return 1;
            default:
                throw new CorruptedFileException("Unknown color depth value");
        }
    }

    private int predictor = 0;

    /**
     * Evaluated once for each new instance when field initializers run, so later results of the
     * helper do not change an existing object.
     */
    private boolean enabled = ByteStreamHelper.isDefaultEnabled();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }



}
