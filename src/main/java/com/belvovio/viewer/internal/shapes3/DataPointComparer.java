/*
 * Compares IParagraphFormat items for hash-based lookups. Two items are equal when they hold the
 * same target object by reference, the same name, and equal value lists in the same order. The
 * hash is built from those same three parts, so equal items always hash alike.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

class DataPointComparer extends HashComparerBase {
    /**
     * Shared instance; the class keeps no state of its own.
     */
    public static final DataPointComparer Instance = new DataPointComparer();

    protected boolean equalsPair(IParagraphFormat x, IParagraphFormat y) {
        return ObjectUtils.referenceEquals(x.getTarget(), y.getTarget()) &&
                StringUtil.equals(x.getName(), y.getName()) &&
                equalsValues(x.getValues(), y.getValues());
    }

    protected int hashPair(IParagraphFormat x) {
        int hash = 17;
        // Each step multiplies the running hash by a fixed odd factor and adds the hash of one
        // part, and int overflow wraps around.
        hash = hash * 486187739 + hashOfNonNull(x.getTarget());
        hash = hash * 486187739 + hashOfNonNull(x.getName());
        hash = hash * 486187739 + hashValues(x.getValues());
        return hash;
    }

    private boolean equalsValues(ITransformCollection vx, ITransformCollection vy) {
        if (vx == null && vy == null)
            return true;
        // Once the both-null case is handled, one null side means exactly one list is missing, so
        // the lists are unequal.
        if (vx == null | vy == null)
            return false;
        if (vx.size() != vy.size())
            return false;

        for (int i = 0; i < vx.size(); i++) {
            if (!CommonUtil.objectEquals(vx.itemAt(i), vy.itemAt(i)))
                return false;
        }
        return true;
    }

    private int hashValues(ITransformCollection x) {
        if (x == null)
            return 0;
        int hash = 17;
        for (int i = 0; i < x.size(); i++) {
            // Every item must be non-null, or hashCode throws. An empty list hashes to 17, which
            // differs from the 0 returned for a null list.
            hash = hash * 486187739 + x.itemAt(i).hashCode();
        }
        return hash;
    }

    @Override
    protected int computeHash(Object o) {
        return hashPair((IParagraphFormat) o);
    }

    @Override
    protected boolean compareValues(Object o, Object o1) {
        return equalsPair((IParagraphFormat) o, (IParagraphFormat) o1);
    }
}
