/*
 * Inherits RegionRecord's parsing and texture-paint rendering, differing only by reporting type
 * 93.
 */
package com.belvovio.viewer.internal.c.a.e.a.shapes;

public final class MaskRegionRecord extends RegionRecord {

    @Override
    public int getRecordType() {
        return 93;
    }
}
