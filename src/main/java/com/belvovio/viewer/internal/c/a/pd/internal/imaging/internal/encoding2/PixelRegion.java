/*
 * A rectangle with a resolution per axis, built only through the static factories, which take a
 * size, take corners, or derive resolutions from dpi values. Position and size are final. The
 * constructor sets the resolutions once and replaces a missing one with 96 in both directions,
 * recording that in defaulted. The physical-size and pixel-count getters pass width or height with
 * the matching resolution to MathUtil.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

public class PixelRegion {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private double horizontalResolution;
    private double verticalResolution;
    private boolean defaulted;

    public static PixelRegion empty() {
        return new PixelRegion(0, 0, 0, 0, 0.0D, 0.0D);
    }

    public static PixelRegion ofSize(int width, int height, double horizontalResolution, double verticalResolution) {
        return new PixelRegion(0, 0, width, height, horizontalResolution, verticalResolution);
    }

    public static PixelRegion ofCorners(int left, int top, int right, int bottom, double horizontalResolution, double verticalResolution) {
        // Width and height are right minus left and bottom minus top, e.g. corners (10, 20, 110,
        // 70) give a 100 by 50 region at (10, 20).
        return new PixelRegion(left, top, right - left, bottom - top, horizontalResolution, verticalResolution);
    }

    public static PixelRegion ofCornersWithDpi(int left, int top, int right, int bottom, int horizontalDpi, int verticalDpi) {
        int w = right - left;
        int h = bottom - top;
        // A dpi of zero gives a resolution of zero, which the constructor turns into the 96
        // default; otherwise the resolution is the width divided by MathUtil.resolutionFactor of
        // the dpi.
        double hRes = horizontalDpi != 0 ? w / com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil.resolutionFactor(horizontalDpi) : 0.0D;
        double vRes = verticalDpi != 0 ? h / com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil.resolutionFactor(verticalDpi) : 0.0D;
        return new PixelRegion(left, top, w, h, hRes, vRes);
    }

    private PixelRegion(int x, int y, int width, int height, double horizontalResolution, double verticalResolution) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
        // A missing resolution falls back to 96 dpi in both directions.
        if (horizontalResolution == 0.0D || verticalResolution == 0.0D) {
            this.defaulted = true;
            this.horizontalResolution = 96.0D;
            this.verticalResolution = 96.0D;
        }

    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    /**
     * The reverse of ofCorners: a region at x 10 with width 100 gives 110.
     */
    public int getRight() {
        return this.x + this.width;
    }

    public int getBottom() {
        return this.y + this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public double getHorizontalResolution() {
        return this.horizontalResolution;
    }

    public double getVerticalResolution() {
        return this.verticalResolution;
    }

    public boolean isDefaulted() {
        return this.defaulted;
    }

    public double getPhysicalWidth() {
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil.toPhysicalSize(this.width, this.horizontalResolution);
    }

    public double getPhysicalHeight() {
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil.toPhysicalSize(this.height, this.verticalResolution);
    }

    public int getRoundedPhysicalWidth() {
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil.roundToInt(this.getPhysicalWidth());
    }

    public int getRoundedPhysicalHeight() {
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil.roundToInt(this.getPhysicalHeight());
    }

    public int getPixelWidth() {
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil.toPixelCount(this.width, this.horizontalResolution);
    }

    public int getPixelHeight() {
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil.toPixelCount(this.height, this.verticalResolution);
    }
}
