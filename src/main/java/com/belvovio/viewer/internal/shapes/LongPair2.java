/*
 * Pair of longs compared by value, read from a tagged message stream by parseFrom.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.model.shapes.common.system.Casts;

class LongPair2 {
    long first;
    long second;

    LongPair2(long first, long second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LongPair2)) {
            return false;
        }
        LongPair2 other = Casts.cast(obj, LongPair2.class);

        return first == other.first && second == other.second;
    }

    /**
     * Reads tags until tag number 0, which returns the pair. Tag 1 sets first and tag 2 sets
     * second, any other tag is skipped by its wire type, and an absent field stays 0.
     */
    static LongPair2 parseFrom(RecordReader4 input) {
        {
            long result = 0;
            long birthday = 0;

            input.readMessageStart();
            for (; ; ) {
                FieldTag tag = input.readTag();
                switch (tag.number) {
                    case 0:
                        return new LongPair2(result, birthday);

                    case 1:
                        // A repeated tag overwrites the earlier value, so the last one read wins.
                        result = input.readLong();
                        break;
                    case 2:
                        birthday = input.readLong();
                        break;

                    default:
                        input.skipField(tag.type);
                        break;
                }
            }
        }
    }
}
