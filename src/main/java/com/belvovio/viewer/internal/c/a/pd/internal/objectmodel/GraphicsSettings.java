/*
 * Holds raster output settings on top of GraphicsState: resolution, render quality, scale quality
 * and an anti-alias switch, each with a default and setters that store any value. Subclasses
 * supply a format name and code, and the two static helpers turn the quality enums into integer
 * codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

public abstract class GraphicsSettings extends GraphicsState {
    /**
     * Defaults are 96.0 resolution, HighQuality rendering, HighQualityBicubic scaling and
     * anti-aliasing on.
     */
    private float resolution = 96.0f;
    private RenderQuality renderQuality = RenderQuality.HighQuality;
    private ScaleQuality scaleQuality = ScaleQuality.HighQualityBicubic;
    private boolean useAntiAlias = true;
    private int[] dashPattern;

    public float getResolution() {
        return this.resolution;
    }

    public void setResolution(float value) {
        this.resolution = value;
    }

    public RenderQuality getRenderQuality() {
        return this.renderQuality;
    }

    public void setRenderQuality(RenderQuality value) {
        this.renderQuality = value;
    }

    public ScaleQuality getScaleQuality() {
        return this.scaleQuality;
    }

    public void setScaleQuality(ScaleQuality value) {
        this.scaleQuality = value;
    }

    public boolean isUseAntiAlias() {
        return this.useAntiAlias;
    }

    public void setUseAntiAlias(boolean value) {
        this.useAntiAlias = value;
    }

    /**
     * Each concrete subclass supplies its own format name and code.
     */
    abstract String getFormatName();

    abstract int getFormatCode();

    /**
     * Maps each render quality to a fixed code; for example, HighQuality gives 2. An unlisted
     * constant falls to 0, and a null argument makes the switch throw NullPointerException.
     */
    static int toRenderQualityCode(RenderQuality quality) {
        switch (quality) {
            case Default:
                return 0;
            case HighSpeed:
                return 1;
            case HighQuality:
                return 2;
            case None:
                return 3;
            case AntiAlias:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Uses the same scheme for scale quality: the field default HighQualityBicubic gives 7,
     * Default gives 0, and unlisted constants also give 0.
     */
    static int toScaleQualityCode(ScaleQuality quality) {
        switch (quality) {
            case Default:
                return 0;
            case Low:
                return 1;
            case High:
                return 2;
            case Bilinear:
                return 3;
            case Bicubic:
                return 4;
            case NearestNeighbor:
                return 5;
            case HighQualityBilinear:
                return 6;
            case HighQualityBicubic:
                return 7;
            default:
                return 0;
        }
    }
}
