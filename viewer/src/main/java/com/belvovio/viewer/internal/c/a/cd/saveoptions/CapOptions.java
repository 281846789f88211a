/*
 * Holds start and end cap values as ints, both zero by default and read through getters.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public class CapOptions {
    private int startCap, endCap;

    public int getStartCap() {
        return startCap;
    }

    public int getEndCap() {
        return endCap;
    }
}
