/*
 * Holds a region-creation record: a data size, a region combine mode and PathData, each set
 * through plain setters with no checks. toString prints them after the base text, equality
 * requires all three plus the base state, and hashCode folds the same three into the base hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.PathData;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.RegionCombineMode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ExtCreateRegionRecord extends ValueRecord {
    private long rgnDataSize;
    private long regionMode;
    private PathData rgnData;

    public ExtCreateRegionRecord(DocumentObject parent) {
        super(parent);
    }

    public final long getRgnDataSize() {
        return this.rgnDataSize;
    }

    public final void setRgnDataSize(long value) {
        this.rgnDataSize = value;
    }

    public final long getRegionMode() {
        return this.regionMode;
    }

    public final void setRegionMode(long value) {
        this.regionMode = value;
    }

    public final PathData getRgnData() {
        return this.rgnData;
    }

    public final void setRgnData(PathData value) {
        this.rgnData = value;
    }

    @Override
    public String toString() {
        // The mode is printed through EnumConverter with RegionCombineMode rather than as the raw
        // number; the size and data are printed as they are.
        return StringUtil.format("{0}, RgnDataSize: {1}, RegionMode: {2}, RgnData: {3}", super.toString(), this.getRgnDataSize(), EnumConverter.formatValue(RegionCombineMode.class, this.getRegionMode()), this.getRgnData());
    }

    protected final boolean isEqualTo(ExtCreateRegionRecord record) {
        return super.baseEquals(record) && this.rgnDataSize == record.rgnDataSize && this.regionMode == record.regionMode && ObjectUtils.equalsValue(this.rgnData, record.rgnData);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((ExtCreateRegionRecord) other);
    }

    @Override
    public int hashCode() {
        // Each long is cast to int, keeping only its low 32 bits, so sizes that differ only above
        // bit 31 share a hash; equal records still hash alike because equality compares the full
        // longs.
        return ((super.hashCode() * 397 ^ (int) this.rgnDataSize) * 397 ^ (int) this.regionMode) * 397 ^ (this.rgnData != null ? this.rgnData.hashCode() : 0);
    }
}
