/*
 * Describes an image's pixel rectangle and its resolution, built only through static factories
 * that take a size, corner coordinates, or corners with resolution units. The constructor replaces
 * a missing resolution with 96 on both axes and sets the default flag, so callers can tell a real
 * resolution from the fallback. Edges and the physical, rounded and scaled sizes are all derived
 * on demand from the stored left, top, width, height and the two resolutions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

public class ImageBounds {
    private boolean defaultDpi;
    private final int height;
    private double horizontalDpi;
    private final int left;
    private final int top;
    private double verticalDpi;
    private final int width;

    public static ImageBounds empty() {
        // Zero resolutions trigger the fallback, so the empty bounds report 96 DPI and
        // isDefaultDpi returns true.
        return new ImageBounds(0, 0, 0, 0, 0.0d, 0.0d);
    }

    public static ImageBounds ofSize(int width, int height, double horizontalDpi, double verticalDpi) {
        return new ImageBounds(0, 0, width, height, horizontalDpi, verticalDpi);
    }

    public static ImageBounds ofCorners(int left, int top, int right, int bottom, double horizontalDpi, double verticalDpi) {
        // Width and height are differences of the corners: for example (10, 20, 110, 70) gives 100
        // by 50 and getRight 110. The corners are not checked for order, so a right below left
        // yields a negative width.
        return new ImageBounds(left, top, right - left, bottom - top, horizontalDpi, verticalDpi);
    }

    public static ImageBounds ofPixels(int left, int top, int right, int bottom, int horizontalDpiUnits, int verticalDpiUnits) {
        int width = right - left;
        int height = bottom - top;
        // A zero unit count gives 0.0 for that axis, which makes the constructor fall back to 96
        // DPI on both axes and discard a nonzero value on the other.
        return new ImageBounds(left, top, width, height, horizontalDpiUnits != 0 ? width / AngleMath.toInches(horizontalDpiUnits) : 0.0d, verticalDpiUnits != 0 ? height / AngleMath.toInches(verticalDpiUnits) : 0.0d);
    }

    private ImageBounds(int left, int top, int width, int height, double horizontalDpi, double verticalDpi) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.horizontalDpi = horizontalDpi;
        this.verticalDpi = verticalDpi;
        // Fall back to 96 DPI when either resolution is missing
        if (horizontalDpi == 0.0d || verticalDpi == 0.0d) {
            this.defaultDpi = true;
            this.horizontalDpi = 96.0d;
            this.verticalDpi = 96.0d;
        }
    }

    public int getLeft() {
        return this.left;
    }

    public int getTop() {
        return this.top;
    }

    public int getRight() {
        return getLeft() + getWidth();
    }

    public int getBottom() {
        return getTop() + getHeight();
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public double getHorizontalDpi() {
        return this.horizontalDpi;
    }

    public double getVerticalDpi() {
        return this.verticalDpi;
    }

    public boolean isDefaultDpi() {
        return this.defaultDpi;
    }

    public double getPhysicalWidth() {
        return AngleMath.toPhysical(this.width, this.horizontalDpi);
    }

    public double getPhysicalHeight() {
        return AngleMath.toPhysical(this.height, this.verticalDpi);
    }

    public int getPixelWidth() {
        // Rounds the physical width to an int, whereas getSize reports the stored width unchanged.
        return AngleMath.roundToInt(getPhysicalWidth());
    }

    public int getPixelHeight() {
        return AngleMath.roundToInt(getPhysicalHeight());
    }

    public int getScaledWidth() {
        return AngleMath.toScaled(getWidth(), getHorizontalDpi());
    }

    public int getScaledHeight() {
        return AngleMath.toScaled(getHeight(), getVerticalDpi());
    }

    public Size2 getSize() {
        return new Size2(this.width, this.height);
    }
}
