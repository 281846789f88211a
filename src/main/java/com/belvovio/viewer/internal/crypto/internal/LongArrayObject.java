/*
 * Filter object that reads a long array from its reader, keeps it, and hands it to
 * ObjectUtil.create for its direct-object form.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class LongArrayObject extends BaseFilter {
    private long[] values;

    @Override
    protected final void readValues() throws Exception {
        LongArrayObject self = this;
        BinaryReader reader = this.getReader();
        long[] longs = reader.readLongArray();
        self.values = longs;
    }

    @Override
    public final PathFactory toDirectObject() {
        LongArrayObject self = this;
        PathFactory result = ObjectUtil.create(self.values, true);
        return result;
    }

    @Override
    public final boolean isEmpty() {
        LongArrayObject self = this;
        // An array with zero or one element counts as empty; readValues must run first, since
        // values starts null.
        if (self.values.length <= 1) {
            return true;
        } else {
            return false;
        }
    }

    public final long[] getValues() {
        return this.values;
    }
}
