/*
 * Adds one region-combine mode, stored as a raw long, to ValueRecord. The mode is printed by name
 * and included in equality and hashing.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.RegionCombineMode;

public class RegionModeRecord extends ValueRecord {

    /**
     * Stored as a long rather than an enum, so any number can be held. toString resolves it
     * against RegionCombineMode through EnumConverter.
     */
    private long regionMode;

    public RegionModeRecord(DocumentObject documentObject) {
        super(documentObject);
    }

    public final long getRegionMode() {
        return regionMode;
    }

    public final void setRegionMode(long value) {
        regionMode = value;
    }

    @Override public String toString() {
        return StringUtil.format("{0}, RegionMode: {1}", super.toString(), EnumConverter.getName(RegionCombineMode.class, getRegionMode()));
    }

    protected final boolean fieldsEqual(RegionModeRecord other) {
        // Superclass state is compared first, then the mode is compared exactly.
        return super.recordEquals(other) && this.regionMode == other.regionMode;
    }

    @Override public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return fieldsEqual((RegionModeRecord) obj);
    }

    @Override public int hashCode() {
        int hashCode = super.hashCode() * 397;
        // The mode's low 32 bits are XOR-ed into the superclass hash times 397. For example, a
        // superclass hash of 0 and a mode of 2 give 2.
        hashCode = hashCode ^ (int) regionMode;
        return hashCode;
    }
}
