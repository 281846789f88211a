/*
 * Pairs an array of ShortTriplet components with a short restart interval. Both are stored and
 * returned by reference, without copying or checks.
 */
package com.belvovio.viewer.internal.codec.frame;

public class ComponentGroup {
    private ShortTriplet components[];

    public ShortTriplet[] getComponents() {
        return this.components;
    }

    public void setComponents(ShortTriplet[] components) {
        this.components = components;
    }

    private short restartInterval;

    public short getRestartInterval() {
        return this.restartInterval;
    }

    public void setRestartInterval(short restartInterval) {
        this.restartInterval = restartInterval;
    }
}
