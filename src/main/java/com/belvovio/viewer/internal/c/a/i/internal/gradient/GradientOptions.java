package com.belvovio.viewer.internal.c.a.i.internal.gradient;

/**
 * Tiling source that TileRenderer reads: the pixels, their size, a scale percentage and an offset.
 */
public interface GradientOptions extends PairOperands {
    /**
     * Flag of using the fill.
     */
    boolean isEnabled();

    void setEnabled(boolean value);

    /**
     * Scale percentage (100 means no scaling).
     */
    double getScale();

    void setScale(double value);

    /**
     * Label that helps to identify the object.
     */
    String getLabel();

    void setLabel(String value);

    /**
     * Human-readable name.
     */
    String getColorName();

    void setColorName(String value);

    /**
     * Title.
     */
    String getTitle();

    void setTitle(String value);

    /**
     * Horizontal offset in pixels.
     */
    int getX();

    void setX(int value);

    /**
     * Vertical offset in pixels.
     */
    int getY();

    void setY(int value);

    /**
     * Array of ARGB pixels.
     */
    int[] getColors();

    /**
     * Row-major ARGB values. TileRenderer indexes them as a tile of getWidthPx() by getHeightPx()
     * pixels.
     */
    void setColors(int[] value);

    /**
     * Width in pixels.
     */
    int getWidthPx();

    void setWidthPx(int value);

    /**
     * Height in pixels.
     */
    int getHeightPx();

    void setHeightPx(int value);
}
