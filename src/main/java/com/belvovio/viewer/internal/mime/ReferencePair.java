/*
 * Pairs two DateTime keys, a kind 1 first key and a kind 2 second key, with two TimeSpan2 offsets.
 * The three-argument constructor takes one key and derives the other through
 * ZoneRuleParser.adjustKind using both offsets, while the four-argument one takes both keys and
 * checks their kinds. PRIMARY and SECONDARY are built in the static block from UTC and LOCAL bases
 * with zero offsets. PairComparator orders pairs by their first key only.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.mime.system.exceptions.ArgumentException;

import java.util.Comparator;

class ReferencePair implements Cloneable {
    private DateTime firstKey = new DateTime();
    private DateTime secondKey = new DateTime();
    private TimeSpan2 firstIv = new TimeSpan2();
    private TimeSpan2 secondIv = new TimeSpan2();
    /**
     * Built by the private constructor and filled in the static block below, so its fields start
     * out as fresh default objects.
     */
    public static final ReferencePair PRIMARY = new ReferencePair();
    public static final ReferencePair SECONDARY;

    static {
        // Both keys share the UTC base and differ only in kind: 1 for the first key and 2 for the
        // second.
        DateTime.ofKind(DateTime.UTC.getValue(), 1).copyTo(PRIMARY.firstKey);
        DateTime.ofKind(DateTime.UTC.getValue(), 2).copyTo(PRIMARY.secondKey);
        TimeSpan2.ZERO.copyTo(PRIMARY.firstIv);
        TimeSpan2.ZERO.copyTo(PRIMARY.secondIv);

        SECONDARY = new ReferencePair();

        // Same layout as PRIMARY, but on the LOCAL base.
        DateTime.ofKind(DateTime.LOCAL.getValue(), 1).copyTo(SECONDARY.firstKey);
        DateTime.ofKind(DateTime.LOCAL.getValue(), 2).copyTo(SECONDARY.secondKey);
        TimeSpan2.ZERO.copyTo(SECONDARY.firstIv);
        TimeSpan2.ZERO.copyTo(SECONDARY.secondIv);
    }

    public final DateTime getFirstKey() {
        return firstKey;
    }

    public final TimeSpan2 getFirstIv() {
        return firstIv;
    }

    public final TimeSpan2 getSecondIv() {
        return secondIv;
    }

    /**
     * A key of kind zero is rejected.
     */
    public ReferencePair(DateTime key, TimeSpan2 key1iv, TimeSpan2 key2iv)

    {
        if (key.getKind() == 0L) {
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}),
                    EncodedStrings.decode(new byte[]{}));
        }

        // key2iv goes into firstIv and key1iv into secondIv; adjustKind below receives secondIv
        // before firstIv.
        key2iv.copyTo(firstIv);
        key1iv.copyTo(secondIv);

        // A kind 2 key becomes the second key and the first key is derived with target kind 1; any
        // other nonzero kind becomes the first key and the second key is derived with kind 2.
        if (key.getKind() == 2L) {
            key.copyTo(secondKey);
            ZoneRuleParser.adjustKind(secondKey.getValue(), secondIv.getValue(), firstIv.getValue(), 1L)
                    .copyTo(firstKey);
        } else {
            key.copyTo(firstKey);
            ZoneRuleParser.adjustKind(firstKey.getValue(), secondIv.getValue(), firstIv.getValue(), 2L)
                    .copyTo(secondKey);
        }
    }

    /**
     * The keys must be exactly kind 1 and kind 2; the offsets are stored with the same crossing as
     * in the other constructor.
     */
    public ReferencePair(DateTime key1, DateTime key2, TimeSpan2 key1iv, TimeSpan2 key2iv) {
        if (key1.getKind() != 1L) {
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}),
                    EncodedStrings.decode(new byte[]{}));
        }

        if (key2.getKind() != 2L) {
            throw new ArgumentException(EncodedStrings.decode(new byte[]{}),
                    EncodedStrings.decode(new byte[]{}));
        }

        key2iv.copyTo(firstIv);
        key1iv.copyTo(secondIv);

        key1.copyTo(firstKey);
        key2.copyTo(secondKey);
    }

    private ReferencePair() {
    }

    public final DateTime getSecondKey() {
        return secondKey;
    }

    /**
     * True only when both keys of second lie before the matching keys of first.
     */
    public static boolean isSubsetOf(ReferencePair second, ReferencePair first) {
        return DateTime.isBefore(second.getFirstKey(), first.getFirstKey()) &&
                DateTime.isBefore(second.secondKey, first.secondKey);
    }

    public static boolean isSupersetOf(ReferencePair second, ReferencePair first) {
        return DateTime.isAfter(second.getFirstKey(), first.getFirstKey()) &&
                DateTime.isAfter(second.secondKey, first.secondKey);
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares this pair's DateTime and TimeSpan2
     * objects.
     */
    public final ReferencePair copy() {
        return (ReferencePair) this.copyObject();
    }

    protected Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    static class PairComparator implements Comparator {
        public static PairComparator getInstance() {
            return new PairComparator();
        }

        /**
         * A null x sorts before anything and a null y after. Otherwise an earlier first key
         * compares as greater, so a sort puts pairs with later first keys first.
         */
        public final int compareKeys(ReferencePair x, ReferencePair y) {
            if (x == null) {
                return -1;
            }

            if (y == null) {
                return 1;
            }

            if (DateTime.isSame(x.getFirstKey(), y.getFirstKey())) {
                return 0;
            }

            return DateTime.isBefore(x.getFirstKey(), y.getFirstKey()) ? 1 : -1;
        }


        @Override
        public int compare(Object o, Object o1) {
            return compareKeys((ReferencePair) o, (ReferencePair) o1);
        }
    }
}
