package com.belvovio.viewer.internal.metafile.records4;

/**
 * Returns its record type identifier and reports usesEdges as false; everything else comes from
 * DateTime.
 */
public final class PolyPolygonNoEdgesRecord extends DateTime {
    @Override
    protected boolean usesEdges() {
        return false;
    }

    @Override
    public int getRecordType() {
        return 96;
    }
}
