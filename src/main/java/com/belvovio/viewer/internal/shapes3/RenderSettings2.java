/*
 * Holds image output settings: 96 dpi on both axes, 32 bits per pixel, bit depth index 0, no alpha
 * channel, a DisplaySettings color profile, and a size copied from IntSize.empty at construction.
 * The class exposes only getters for them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntSize;

public class RenderSettings2 extends OptionsBase implements Marker4 {
    private IntSize transformMatrix = new IntSize();
    private long dpiX = 96;
    private long dpiY = 96;
    private int bitDepthIndex = 0;
    private int bitsPerPixel = 32;
    private boolean hasAlpha;

    private DisplaySettings colorProfile;

    public RenderSettings2() {
        IntSize.empty.copyTo(transformMatrix);
        colorProfile = new DisplaySettings();
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }

    public final boolean hasAlphaChannel() {
        return hasAlpha;
    }

    /**
     * Returns the field itself, so any change a caller makes alters these settings.
     */
    IntSize getTransformMatrix() {
        return transformMatrix;
    }

    public final long getDpiX() {
        return dpiX;
    }

    public final long getDpiY() {
        return dpiY;
    }

    public final int getBitDepthIndex() {
        return bitDepthIndex;
    }

    public final int getBitsPerPixel() {
        return bitsPerPixel;
    }
}
