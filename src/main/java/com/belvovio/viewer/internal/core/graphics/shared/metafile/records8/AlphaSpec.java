/*
 * Holds two long values, alpha and beta, on a record built from a source record, and gives it
 * value-based equality and hashing. equals checks null, identity and exact type before handing off
 * to fieldsEqual, which compares the inherited fields and then both longs.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class AlphaSpec extends AbstractRecord2 {
    private long alpha;
    private long beta;

    public AlphaSpec(RecordBase sourceRecord) {
        super(sourceRecord);
    }

    public final long getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(long value) {
        this.alpha = value;
    }

    public final long getBeta() {
        return this.beta;
    }

    public final void setBeta(long value) {
        this.beta = value;
    }

    protected final boolean fieldsEqual(AlphaSpec other) {
        return super.fieldsEqual(other) && this.alpha == other.alpha
                && this.beta == other.beta;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The runtime types must match exactly, so a subclass instance never equals an AlphaSpec;
        // the cast below depends on this check.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return fieldsEqual((AlphaSpec) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The cast keeps only the low 32 bits of the long, so an alpha of 4294967301 hashes like
        // 5. With an inherited hash of 1 and an alpha of 2, the result is 1*397 ^ 2 = 399.
        result = (result * 397) ^ ((int) this.alpha);
        return result;
    }
}
