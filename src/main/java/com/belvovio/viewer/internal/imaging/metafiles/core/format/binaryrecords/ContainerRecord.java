/*
 * Carries an int index, four segment values and a DibImage parent, on top of the timestamp,
 * length, count, offset and flags from TimestampedRecord. The constructor copies only position,
 * size and end position from the given record; everything else is set afterwards through the
 * setters.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;

public class ContainerRecord extends TimestampedRecord {
    /**
     * Unlike the segment values, this is a 32-bit int, so it can hold values beyond the signed
     * 16-bit range of the short fields.
     */
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    private short segmentLength;

    public final short getSegmentLength() {
        return segmentLength;
    }

    public final void setSegmentLength(short value) {
        segmentLength = value;
    }

    private short segmentCount;

    public final short getSegmentCount() {
        return segmentCount;
    }

    public final void setSegmentCount(short value) {
        segmentCount = value;
    }

    private short segmentOffset;

    public final short getSegmentOffset() {
        return segmentOffset;
    }

    public final void setSegmentOffset(short value) {
        segmentOffset = value;
    }

    private short segmentFlags;

    public final short getSegmentFlags() {
        return segmentFlags;
    }

    public final void setSegmentFlags(short value) {
        segmentFlags = value;
    }

    /**
     * Stored by reference as given; the setter does not copy the DibImage.
     */
    private DibImage parent;

    public final DibImage getParent() {
        return parent;
    }

    public final void setParent(DibImage value) {
        parent = value;
    }

    public ContainerRecord(FormatRecord record) {
        super(record);
    }
}
