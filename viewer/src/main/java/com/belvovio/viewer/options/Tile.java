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
     */
    public Tile(int startPointX, int startPointY, int width, int height) {
        this.startPointX = startPointX;
        this.startPointY = startPointY;
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the left of the tile.
     */
    public int getStartPointX() {
        return this.startPointX;
    }

    /**
     * Sets the left of the tile.
     */
    public void setStartPointX(int startPointX) {
        this.startPointX = startPointX;
    }

    /**
     * Gets the top of the tile.
     */
    public int getStartPointY() {
        return this.startPointY;
    }

    /**
     * Sets the top of the tile.
     */
    public void setStartPointY(int startPointY) {
        this.startPointY = startPointY;
    }

    /**
     * Gets the width of the tile.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of the tile.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets the height of the tile.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of the tile.
     */
    public void setHeight(int height) {
        this.height = height;
    }
}
