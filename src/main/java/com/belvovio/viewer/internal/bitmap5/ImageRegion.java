/*
 * Records a pixel region's origin, size and resolution, built through three factories that all
 * call one constructor. ofSize puts the origin at 0,0, and ofCorners turns two corners into a
 * width and height. ofScaledSize derives the resolution from the pixel size and a scaled size. The
 * constructor puts 96 in both resolutions when either one is zero and flags that it did so.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.UnitConverter;

public class ImageRegion {

    private final int originX;

    private final int originY;

    private final int width;

    private final int height;

    private double horizontalResolution;

    private double verticalResolution;

    private boolean defaultResolution;

    public static ImageRegion ofSize(int width, int height, double horizontalResolution, double verticalResolution) {
        return new ImageRegion(0, 0, width, height, horizontalResolution, verticalResolution);
    }

    public static ImageRegion ofCorners(int x1, int y1, int x2, int y2, double horizontalResolution, double verticalResolution) {
        // Corners (10,20) and (110,70) give a region 100 wide and 50 high.
        return new ImageRegion(x1, y1, x2 - x1, y2 - y1, horizontalResolution, verticalResolution);
    }

    public static ImageRegion ofScaledSize(int x1, int y1, int x2, int y2, int scaledWidth, int scaledHeight) {
        int width = x2 - x1;
        int height = y2 - y1;
        // The resolution is the pixel count divided by the emusToPoints value of the scaled size.
        // A zero scaled size yields 0, which the constructor then replaces with the default.
        double horizontalResolution = scaledWidth != 0 ? width / UnitConverter.emusToPoints(scaledWidth) : 0;
        double verticalResolution = scaledHeight != 0 ? height / UnitConverter.emusToPoints(scaledHeight) : 0;
        return new ImageRegion(x1, y1, width, height, horizontalResolution, verticalResolution);
    }

    private ImageRegion(int originX, int originY, int width, int height, double horizontalResolution, double verticalResolution) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;

        // Both values are replaced even if only one is zero. For example, (150, 0) becomes 96 by
        // 96 with defaultResolution set to true.
        if (horizontalResolution == 0 || verticalResolution == 0) {
            defaultResolution = true;
            this.horizontalResolution = 96.0;
            this.verticalResolution = 96.0;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    public boolean isDefaultResolution() {
        return defaultResolution;
    }
}
