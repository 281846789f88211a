package com.belvovio.viewer.internal.pdf.content;

/**
 * A rectangle with per-axis scaling factors for coordinate conversion.
 * Stores an axis-aligned rectangle in integer coordinates along with
 * separate X/Y scale factors.
 */
public class ScaledRectangle {
    private int x;
    private int y;
    private int width;
    private int height;
    private double scaleX;
    private double scaleY;

    /**
     * Creates an empty rectangle at origin (0, 0) with both scale factors set to 96.
     */
    public static ScaledRectangle createDefault() {
        // Zero size at the origin, with both scale factors set to 96.
        return ofSize(0, 0, 96.0, 96.0);
    }

    /**
     * Creates a rectangle from a size and scale factors with origin at (0, 0).
     */
    public static ScaledRectangle ofSize(int w, int h, double scaleX, double scaleY) {
        return new ScaledRectangle(0, 0, w, h, scaleX, scaleY);
    }

    /**
     * Creates a rectangle from bounding box coordinates.
     */
    public static ScaledRectangle ofBounds(int x1, int y1, int x2, int y2, double scaleX, double scaleY) {
        // Width and height are x2 - x1 and y2 - y1, so (10, 20, 110, 70) gives 100 by 50. Reversed
        // bounds give negative sizes without any check.
        return new ScaledRectangle(x1, y1, x2 - x1, y2 - y1, scaleX, scaleY);
    }

    /**
     * Creates a rectangle from bounding box coordinates; each scale factor is
     * the size divided by the converted extent on that axis.
     */
    public static ScaledRectangle ofBoundsAtDpi(int x1, int y1, int x2, int y2, int extentX, int extentY) {
        int width = x2 - x1;
        int height = y2 - y1;
        // The scale is size per inch of extent. For example, width 192 over an extent converting
        // to 2 inches gives a scale of 96.
        double scaleX = width / UnitConverter.emuToInches(extentX);
        double scaleY = height / UnitConverter.emuToInches(extentY);
        return new ScaledRectangle(x1, y1, width, height, scaleX, scaleY);
    }

    private ScaledRectangle() {
    }

    /**
     * Creates a scaled rectangle with explicit position, size, and scale factors.
     */
    public ScaledRectangle(int x, int y, int width, int height, double scaleX, double scaleY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Returns the width. */
    public int getWidth() {
        return width;
    }

    /** Sets the width. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** Returns the height. */
    public int getHeight() {
        return height;
    }

    /** Sets the height. */
    public void setHeight(int height) {
        this.height = height;
    }

    /** Returns the X-axis scale factor. */
    public double getScaleX() {
        return scaleX;
    }

    /** Sets the X-axis scale factor. */
    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    /** Returns the Y-axis scale factor. */
    public double getScaleY() {
        return scaleY;
    }

    /** Sets the Y-axis scale factor. */
    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    /** Returns the width converted with the X scale. */
    public double getScaledWidth() {
        // Converts using the current scale without changing the stored width or scale.
        return UnitConverter.scaleToPoints(width, scaleX);
    }

    /** Returns the height converted with the Y scale. */
    public double getScaledHeight() {
        return UnitConverter.scaleToPoints(height, scaleY);
    }
}
