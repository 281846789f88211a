/*
 * Wraps one 32-bit value read by RegionObject.readRegion.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

public class RegionEntry {

    private int value;

    RegionEntry(int value) {
        this.value = value;
    }
}
