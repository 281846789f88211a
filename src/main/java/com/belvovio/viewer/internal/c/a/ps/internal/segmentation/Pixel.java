/*
 * Represents one image pixel as a node in the watershed graph, with its coordinates, a mutable
 * label and distance, and the neighbour links the segmenter adds. Negative labels are working
 * states (unlabelled, pending, sentinel), MIN_LABEL is 0, and region labels lie above it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.segmentation;

import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.IGenericArray;

public class Pixel {
    private static final int UNLABELED = -1;
    /**
     * Set on a pixel whose level has been reached but which has no region label yet.
     */
    static final int PENDING = -2;
    static final int MIN_LABEL = 0;
    static final int SENTINEL = -3;
    /**
     * Sized for 8, the most neighbours buildGraph links to one pixel.
     */
    private final EntryIterable<Pixel> neighbors;
    private int x;
    private int y;
    private int label;
    /**
     * Ring index during label propagation; 0 means the pixel has not been queued at the current
     * level.
     */
    private int distance;

    /**
     * Builds a queue sentinel: its coordinates stay 0 and it has no neighbours, so only its label
     * marks it.
     */
    public Pixel() {
        this.label = SENTINEL;
        this.neighbors = new EntryIterable<>(8);
    }

    public Pixel(int x, int y) {
        this.x = x;
        this.y = y;
        this.label = UNLABELED;
        this.neighbors = new EntryIterable<>(8);
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getLabel() {
        return this.label;
    }

    public final void setLabel(int label) {
        this.label = label;
    }

    public final int getDistance() {
        return this.distance;
    }

    public final void setDistance(int distance) {
        this.distance = distance;
    }

    public final IGenericArray<Pixel> getNeighbors() {
        return this.neighbors;
    }

    public final void addNeighbor(Pixel neighbor) {
        this.neighbors.addItem(neighbor);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Pixel)) {
            return false;
        }
        Pixel d = (Pixel) obj;
        // Each constructor creates its own neighbour list and the lists are compared by identity,
        // so two distinct pixels are never equal.
        return  this.distance == d.distance && this.label == d.label && this.x == d.x &&
                this.y == d.y && this.neighbors == d.neighbors;
    }

    @Override
    public int hashCode() {
        // x and y are combined with OR, so (1,2) and (2,1) both give 3 before distance and label
        // are mixed in.
        return (int) (this.distance ^ this.label ^ (this.x | this.y));
    }
}
