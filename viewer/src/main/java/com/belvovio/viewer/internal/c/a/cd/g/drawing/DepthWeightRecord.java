/*
 * Pairs an int depth with an int weight, both readable and writable with no range checks, so
 * negative or zero values are kept.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class DepthWeightRecord extends Element2 {
    private int depth;
    private int weight;

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int value) {
        weight = value;
    }
}
