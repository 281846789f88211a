/*
 * Extends WorldTransformRecord with a mode value that is printed via WorldTransformMode, compared
 * after the parent's own isEqualTo and mixed into the parent's hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.colormanagement.WorldTransformMode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ModifyWorldTransformRecord extends WorldTransformRecord {
    private long mode;

    public ModifyWorldTransformRecord(DocumentObject parent) {
        super(parent);
    }

    public final long getMode() {
        return this.mode;
    }

    public final void setMode(long value) {
        // Any long is stored; no check ties it to a WorldTransformMode value.
        this.mode = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, ModifyWorldTransformMode: {1}", new Object[]{super.toString(), EnumConverter.formatValue(WorldTransformMode.class, this.mode)});
    }

    protected final boolean isEqualTo(ModifyWorldTransformRecord record) {
        return super.isEqualTo(record) && this.mode == record.mode;
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((ModifyWorldTransformRecord) other);
    }

    @Override
    public int hashCode() {
        // The mode is cast to int, so only its low 32 bits count; e.g. mode 1 with parent hash 1
        // gives 397 ^ 1 = 396.
        return super.hashCode() * 397 ^ (int) this.mode;
    }
}
