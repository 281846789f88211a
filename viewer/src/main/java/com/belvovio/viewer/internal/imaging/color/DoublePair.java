/*
 * Holds two private doubles behind getters. The class never assigns them, so both read as 0.0.
 */
package com.belvovio.viewer.internal.imaging.color;

public class DoublePair {
    private double first;
    private double second;

    public final double getFirst() {
        return this.first;
    }

    public final double getSecond() {
        return this.second;
    }
}
