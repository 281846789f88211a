package com.belvovio.viewer.internal.c.a.cd.g.gradient;

/**
 * Texture settings interface.
 */
public interface PatternSettings extends Kinded {
    /**
     * Gets a value indicating whether the pattern is tiled.
     */
    boolean isTiled();

    /**
     * Gets the pattern scale in percent.
     */
    double getScalePercent();

    String getSourceName();

    String getMimeType();

    /**
     * Property OffsetX gets horizontal shift of applied pattern.
     */
    int getOffsetX();

    /**
     * Property OffsetY gets vertical shift of applied pattern.
     */
    int getOffsetY();

    /**
     * Must hold getWidth() * getHeight() pixels, because PatternPainter reads them as one source
     * rectangle of that size.
     */
    int[] getPixels();

    int getWidth();

    int getHeight();
}
