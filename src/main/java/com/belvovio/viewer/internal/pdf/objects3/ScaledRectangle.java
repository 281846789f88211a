/*
 * Holds an integer rectangle with horizontal and vertical scale factors and reports its size
 * scaled through UnitConverter. Factories build it from a size, from edges, or from edges plus an
 * extent in units from which the scales are derived. When either scale is zero the constructor
 * replaces both with Defaults.getDefaultScale() and sets defaultScale.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class ScaledRectangle {

    private int x;
    private int y;
    private int width;
    private int height;

    private double scaleX;
    private double scaleY;
    /**
     * Records that the constructor substituted the default scale.
     */
    private boolean defaultScale;

    /**
     * Its zero scales always trigger the substitution, so an empty rectangle carries the default
     * scale on both axes.
     */
    public static ScaledRectangle empty() {
        return new ScaledRectangle(0, 0, 0, 0, 0.0, 0.0);
    }

    public static ScaledRectangle of(int width, int height, double scaleX, double scaleY) {
        return new ScaledRectangle(0, 0, width, height, scaleX, scaleY);
    }

    /**
     * right less than left gives a negative width, which is stored as is.
     */
    public static ScaledRectangle ofBounds(int left, int top, int right, int bottom, double scaleX, double scaleY) {
        return new ScaledRectangle(left, top, right - left, bottom - top, scaleX, scaleY);
    }

    /**
     * Each scale is the extent in integer coordinates over UnitConverter.fromUnits of the unit
     * count; a zero unit count gives 0, which the constructor turns into the default scale for
     * both axes.
     */
    public static ScaledRectangle fromSizes(int left, int top, int right, int bottom, int widthInUnits,
                                            int heightInUnits) {
        int width = right - left;
        int height = bottom - top;

        double scaleX = widthInUnits != 0
                ? width / UnitConverter.fromUnits(widthInUnits)
                : 0.0;

        double scaleY = heightInUnits != 0
                ? height / UnitConverter.fromUnits(heightInUnits)
                : 0.0;

        return new ScaledRectangle(left, top, width, height, scaleX, scaleY);
    }

    private ScaledRectangle(int x, int y, int width, int height, double scaleX, double scaleY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        // Either zero scale replaces both, so a rectangle never mixes a derived and a default
        // scale; negative scales are kept.
        if (this.scaleX == 0.0 || this.scaleY == 0.0) {
            this.defaultScale = true;
            this.scaleX = Defaults.getDefaultScale();
            this.scaleY = Defaults.getDefaultScale();
        }
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    /**
     * Right and bottom come from position plus the current size, so setWidth and setHeight move
     * them.
     */
    public int getRight() {
        return getX() + getWidth();
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(double value) {
        this.scaleX = value;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(double value) {
        this.scaleY = value;
    }

    /**
     * Each dimension is scaled by its own axis factor, so changing size or scale through the
     * setters changes these results.
     */
    public double getScaledWidth() {
        return UnitConverter.scale(getWidth(), this.scaleX);
    }

    public double getScaledHeight() {
        return UnitConverter.scale(getHeight(), this.scaleY);
    }
}
