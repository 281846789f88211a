package com.belvovio.viewer.internal.c.a.n.internal.gdi;

/*
 * Coordinate range
 */
public interface ScanRange {

    /*
     * Gets the min coordinate
     */
    int getFirst();

    /*
     * Gets the max coordinate
     */
    int getSecond();

    /*
     * Sets the min coordinate
     */
    void setFirst(int first);
}
