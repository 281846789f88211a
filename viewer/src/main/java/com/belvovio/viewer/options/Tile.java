package com.belvovio.viewer.options;

/**
 * A rectangle of a CAD drawing rendered as one page, in drawing coordinates.
 */
public class Tile {
    private int startPointX;
    private int startPointY;
    private int width;
    private int height;

    /**
     * Creates a tile.
     *
     * @param startPointX the left of the tile.
     * @param startPointY the top of the tile.
     * @param width       the width of the tile.
     * @param height      the height of the tile.
     */
    public Tile(final int startPointX, final int startPointY, final int width, final int height) {
        this.startPointX = startPointX;
        this.startPointY = startPointY;
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the left of the tile.
     *
     * @return the value.
     */
    public int getStartPointX() {
        return this.startPointX;
    }

    /**
     * Sets the left of the tile.
     *
     * @param startPointX the value.
     */
    public void setStartPointX(final int startPointX) {
        this.startPointX = startPointX;
    }

    /**
     * Gets the top of the tile.
     *
     * @return the value.
     */
    public int getStartPointY() {
        return this.startPointY;
    }

    /**
     * Sets the top of the tile.
     *
     * @param startPointY the value.
     */
    public void setStartPointY(final int startPointY) {
        this.startPointY = startPointY;
    }

    /**
     * Gets the width of the tile.
     *
     * @return the value.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of the tile.
     *
     * @param width the value.
     */
    public void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Gets the height of the tile.
     *
     * @return the value.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of the tile.
     *
     * @param height the value.
     */
    public void setHeight(final int height) {
        this.height = height;
    }
}
