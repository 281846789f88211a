package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;

/**
 * Represents the bounding area for rasterized content with resolution information.
 *
 * <p>Provides pixel dimensions, resolution, and unit conversions of the size.</p>
 */
public class RasterBounds {

    // --- Fields ---

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private double horizontalResolution;
    private double verticalResolution;
    private boolean usesDefaultResolution;

    // --- Factory Methods ---

    /**
     * Creates an empty raster bounds (zero size, zero resolution).
     */
    public static RasterBounds empty() {
        // Zero resolution triggers the fallback, so this reports 96 DPI and isDefaultResolution is
        // true.
        return new RasterBounds(0, 0, 0, 0, 0, 0);
    }

    /**
     * Creates raster bounds from pixel dimensions and DPI resolution.
     */
    public static RasterBounds ofSize(int width, int height, double horizontalResolution, double verticalResolution) {
        return new RasterBounds(0, 0, width, height, horizontalResolution, verticalResolution);
    }

    /**
     * Creates raster bounds from left, top, right and bottom pixel coordinates with resolution.
     */
    public static RasterBounds fromBounds(int left, int top, int right, int bottom,
                                          double horizontalResolution, double verticalResolution) {
        // Width and height are right minus left and bottom minus top; reversed edges give negative
        // sizes that are not rejected.
        return new RasterBounds(left, top, right - left, bottom - top, horizontalResolution, verticalResolution);
    }

    /**
     * Creates raster bounds from pixel edges and EMU dimensions.
     *
     * <p>Each resolution is calculated from its measure when that measure is non-zero; otherwise it
     * is zero, which causes the default 96 DPI fallback in the constructor.</p>
     */
    public static RasterBounds fromPixelsAndDpi(int left, int top, int right, int bottom,
                                                int emuWidth, int emuHeight) {
        int fullWidth = right - left;
        int fullHeight = bottom - top;
        double horizontalResolution = 0;
        if (emuWidth != 0) {
            // Resolution is pixels per inch of the measured size. 192 pixels across 914400 EMU,
            // one inch, gives 192 DPI.
            horizontalResolution = fullWidth / UnitConverter.emuToInches(emuWidth);
        }
        double verticalResolution = 0;
        if (emuHeight != 0) {
            verticalResolution = fullHeight / UnitConverter.emuToInches(emuHeight);
        }
        return new RasterBounds(left, top, fullWidth, fullHeight, horizontalResolution, verticalResolution);
    }

    // --- Constructor ---

    private RasterBounds(int x, int y, int width, int height,
                         double horizontalResolution, double verticalResolution) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;

        // When resolution is zero, fall back to default 96 DPI
        if (horizontalResolution == 0 || verticalResolution == 0) {
            this.usesDefaultResolution = true;
            this.horizontalResolution = 96;
            this.verticalResolution = 96;
        }
    }

    // --- Pixel Bounds ---

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRight() {
        // Right and bottom are exclusive edges: x plus width.
        return x + width;
    }

    public int getBottom() {
        return y + height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // --- Resolution Getters ---

    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    public boolean isDefaultResolution() {
        return usesDefaultResolution;
    }

    // --- Conversion ---

    public double getWidthInches() {
        return UnitConverter.pixelsToPointsAtDpi(width, horizontalResolution);
    }

    public double getHeightInches() {
        return UnitConverter.pixelsToPointsAtDpi(height, verticalResolution);
    }

    public int getWidthPixels() {
        // Takes getWidthInches and converts it with pointsToEmuRounded, so it changes together
        // with that method.
        return UnitConverter.pointsToEmuRounded(getWidthInches());
    }

    public int getHeightPixels() {
        return UnitConverter.pointsToEmuRounded(getHeightInches());
    }

    public int getScaledWidth() {
        // Uses the raw pixel width and the resolution, after any 96 DPI fallback.
        return UnitConverter.pixelsToTwipsRounded(width, horizontalResolution);
    }

    public int getScaledHeight() {
        return UnitConverter.pixelsToTwipsRounded(height, verticalResolution);
    }
}
