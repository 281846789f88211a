package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.watershed;

import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ReadOnlyList;

/**
 * Data point for {@link WatershedSegmenter} algorithm.
 *
 */
public class WatershedPixel {
    private final ItemList<WatershedPixel> neighbors;
    private int x;
    private int y;
    private int distance;
    /**
     * Markers made by the default constructor keep BOUNDARY; real pixels start UNLABELED.
     */
    private int label = WatershedPixel.BOUNDARY;
    /**
     * Positive labels are region ids. Every special state but BACKGROUND is negative, which the <=
     * and >= BACKGROUND tests in WatershedSegmenter rely on.
     */
    private static final int UNLABELED = -1;
    static final int QUEUED = -2;
    static final int BACKGROUND = 0;
    static final int BOUNDARY = -3;

    /**
     * Initializes a new instance of the {@link WatershedPixel} class.
     */
    public WatershedPixel() {
        // Eight is the most neighbours a pixel gets under 8-connectivity.
        this.neighbors = new ItemList<>(8);
    }

    /**
     * Initializes a new instance of the {@link WatershedPixel} class.
     *
     * @param x The x coordinate of the pixel.
     * @param y The y coordinate of the pixel.
     */
    public WatershedPixel(int x, int y) {
        this.x = x;
        this.y = y;
        this.label = WatershedPixel.UNLABELED;

        this.neighbors = new ItemList<>(8);
    }

    /**
     * Gets the X coordinate of the pixel.
     *
     * @return The x coordinate.
     */
    public final int getX() {
        return this.x;
    }


    /**
     * Gets the Y coordinate of the pixel.
     *
     * @return The y coordinate.
     */
    public final int getY() {
        return this.y;
    }


    /**
     * Gets the label of the pixel.
     *
     * @return The label.
     */
    public final int getLabel() {
        return this.label;
    }


    /**
     * Sets the label of the pixel.
     *
     * @param value The label value.
     */
    public final void setLabel(int value) {
        this.label = value;
    }


    /**
     * Gets the distance of the pixel.
     *
     * @return The distance.
     */
    public final int getDistance() {
        return this.distance;
    }


    /**
     * Sets the distance of the pixel.
     *
     * @param value The distance value.
     */
    public final void setDistance(int value) {
        this.distance = value;
    }


    /**
     * Gets a list of pixel neighbors.
     *
     * @return Pixels neighbors list.
     */
    public final ReadOnlyList<WatershedPixel> getNeighbors() {
        return this.neighbors;
    }


    /**
     * Adds a new pixel to neighbor list.
     *
     * @param pixel The neighbor pixel.
     */
    public final void addNeighbor(WatershedPixel pixel) {
        this.neighbors.addItem(pixel);
    }

    // Determines whether the specified object is equal to the current object.
    @Override
    public boolean equals(Object obj) {
        // Check identity and type.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WatershedPixel)) {
            return false;
        }

        WatershedPixel q = (WatershedPixel) obj;
        // Each constructor creates its own neighbour list, so this is true only for the same
        // object.
        return (this.distance == q.distance
                && this.label == q.label
                && this.x == q.x
                && this.y == q.y
                && this.neighbors == q.neighbors);

    }

    // Serves as a hash function for a particular type.
    @Override
    public int hashCode() {
        // Uses the mutable distance and label, so the hash changes as the segmenter updates the
        // pixel.
        return this.distance ^ this.label ^ (this.x | this.y);
    }
}
