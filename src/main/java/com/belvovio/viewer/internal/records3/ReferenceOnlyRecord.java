package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;

/**
 * Record made of its header alone, with no reference, property-set id or children.
 */
public final class ReferenceOnlyRecord extends StoreReference<ReferenceOnlyRecord> {

    /**
     * Initializes a new instance of the ReferenceOnlyRecord class
     */
    public ReferenceOnlyRecord(CommandHeader parent) {
        super(parent);
    }

    /**
     * Gets length of binary data
     */
    @Override
    public long getDataLength() {
        // Length and bytes both come only from the header, so they stay consistent.
        return this.getHeader().getDataLength();
    }

    /**
     * Visit the current object record using specific visitor object
     */
    @Override
    public void accept(Visitor v) {
        v.visitMarkerRecord(this);
    }

    /**
     * Gets byte array with binary data of current object
     */
    @Override
    public byte[] toBytes() {
        return this.getHeader().toBytes();
    }

    /**
     * Compares current ReferenceOnlyRecord object with another ReferenceOnlyRecord object
     */
    public boolean isEqualTo(ReferenceOnlyRecord other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(other))) {
            return false;
        }

        // The runtime types already match, so header equality decides.
        return this.getHeader().isEqualTo(other.getHeader());
    }

    /**
     * Compares current object with another one
     */
    @Override
    public boolean equals(Object other2) {
        if (other2 instanceof ReferenceOnlyRecord) {
            return this.isEqualTo((ReferenceOnlyRecord) other2);
        }
        return super.equals(other2);
    }
}
