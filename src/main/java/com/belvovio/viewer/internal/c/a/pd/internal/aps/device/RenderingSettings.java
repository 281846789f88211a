/*
 * Base class for rendering options. It carries resolution, render quality, text rendering and
 * interpolation settings plus a pixel array, and maps each setting enum to an integer code.
 * Subclasses supply a format name and a format type. The constructor marks the options as loaded
 * through LicenseAccessor before any setter can run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LicenseAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;

public abstract class RenderingSettings extends RenderOptions implements PixelBuffer {

    /**
     * With the defaults below (a resolution of 96, HighQuality, AntiAliasGridFit and
     * HighQualityBicubic), the three code methods return 2, 3 and 7.
     */
    private float resolution = 96F;

    private RenderQuality renderQuality = RenderQuality.HighQuality;

    private TextRenderingMode textRenderingMode = TextRenderingMode.AntiAliasGridFit;

    private InterpolationMode interpolationMode = InterpolationMode.HighQualityBicubic;

    /**
     * The array is stored and returned as given, with no copy, so the caller and this object share
     * it.
     */
    private int[] pixels;

    public RenderingSettings() {
        super();
        LicenseAccessor.setOptionsLoaded(this, true);
    }

    @Override
    public int[] getPixels() {
        return pixels;
    }

    @Override
    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    public float getResolution() {
        return resolution;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public RenderQuality getRenderQuality() {
        return renderQuality;
    }

    public void setRenderQuality(RenderQuality renderQuality) {
        this.renderQuality = renderQuality;
    }

    public TextRenderingMode getTextRenderingMode() {
        return textRenderingMode;
    }

    public void setTextRenderingMode(TextRenderingMode textRenderingMode) {
        this.textRenderingMode = textRenderingMode;
    }

    public InterpolationMode getInterpolationMode() {
        return interpolationMode;
    }

    public void setInterpolationMode(InterpolationMode interpolationMode) {
        this.interpolationMode = interpolationMode;
    }

    abstract String getFormatName();

    abstract int getFormatType();

    /**
     * Maps the enum to a code from 0 to 4; any unlisted value falls to 0, the same code as
     * Default. A null argument throws NullPointerException from the switch.
     */
    static int getRenderQualityCode(RenderQuality renderQuality) {
        switch (renderQuality) {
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
     * Maps the enum to a code from 0 to 5; unlisted values reach the return after the switch and
     * share SystemDefault's code of 0.
     */
    static int getTextRenderingCode(TextRenderingMode textRenderingMode) {
        switch (textRenderingMode) {
            case SystemDefault:
                return 0;

            case SingleBitPerPixelGridFit:
                return 1;

            case SingleBitPerPixel:
                return 2;

            case AntiAliasGridFit:
                return 3;

            case AntiAlias:
                return 4;

            case ClearTypeGridFit:
                return 5;
        }
        return 0;
    }

    /**
     * Maps the enum to a code from 0 to 7, so Bilinear gives 3; unlisted values fall through to 0,
     * like Default.
     */
    static int getInterpolationCode(InterpolationMode interpolationMode) {
        switch (interpolationMode) {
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
        }
        return 0;
    }
}
