/*
 * Record adding one ColorTableEntry to IntFieldsRecord, included in its text, equality and hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FillColorRecord extends IntFieldsRecord {
    private ColorTableEntry color;

    public FillColorRecord(DocumentObject parent) {
        super(parent);
    }

    public final ColorTableEntry getColor() {
        return this.color;
    }

    public final void setColor(ColorTableEntry value) {
        this.color = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Color: {1}", new Object[]{super.toString(), this.getColor()});
    }

    protected final boolean isEqualTo(FillColorRecord record) {
        // baseEquals runs first and && stops on the first false, so the color is compared only
        // once the base state matches.
        return super.baseEquals(record) && ObjectUtils.equalsValue(this.color, record.color);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((FillColorRecord) other);
    }

    @Override
    public int hashCode() {
        // A null color contributes 0, so a record with no color hashes as base hash * 397; e.g.
        // base hash 2 gives 794.
        return super.hashCode() * 397 ^ (this.color != null ? this.color.hashCode() : 0);
    }
}
