/*
 * Base type for expressions that are evaluated against a Frame and then iterated with next. It
 * supplies counting on a throwaway copy, null-safe copy helpers, insertion of descriptors in the
 * order given by compareNodes, and the integer value-type codes that subclasses report.
 */
package com.belvovio.viewer.internal.layout6.core.xpath;

import com.belvovio.viewer.internal.layout6.core.arrays.StringHelper;
import com.belvovio.viewer.internal.core.ported.system.lib.functions.Context;
import com.belvovio.viewer.internal.layout6.core.navigation.Descriptor;
import com.belvovio.viewer.internal.layout6.core.navigation.Frame;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.core.system.collections7.Countable;

public abstract class Expression extends EvaluationException {
    public Expression() {
    }

    protected Expression(Expression other) {
        super(other);
    }

    /**
     * Calling hasNext consumes a node, since it is answered by calling next.
     */
    @Override
    public boolean hasNext() {
        return next() != null;
    }

    @Override
    public int count() {
        // the count is computed once on a reset copy and cached
        if (cachedCount == -1) {
            // Iterating a copy leaves this expression's own position untouched; any value other
            // than -1 is returned without recounting.
            Expression wrapper = (Expression) copy();
            wrapper.reset();
            for (cachedCount = 0; wrapper.hasNext(); cachedCount++) {
            }
        }

        return cachedCount;
    }

    public void setContext(Context context) {
    }

    public abstract Object evaluate(Frame input);

    public abstract Descriptor next();

    public abstract int getValueType();

    public int getFlags() {
        return 16;
    }

    public static Expression copyOf(Expression other) {
        return other != null ? (Expression) other.copy() : null;
    }

    protected static Frame copyFrame(Frame frame) {
        return frame != null ? frame.copy() : null;
    }

    protected static Descriptor copyDocument(Descriptor doc) {
        return doc != null ? doc.copy() : null;
    }

    /**
     * The last element is checked first: a result of 0 appends a copy in constant time and 2
     * rejects the descriptor. Otherwise the search covers all but the last element, where 0 moves
     * past an element and other results stop before it; any 2 returns false with the list
     * unchanged. With four elements the search covers indices 0 to 2.
     */
    public final boolean insertSorted(Countable<Descriptor> list, Descriptor desc) {
        int len = list.size();
        int start = 0;
        int end = len;

        if (len != 0) {
            Descriptor ln = list.getAt(len - 1);
            int rel = compareNodes(ln, desc);

            switch (rel) {
                case 0:
                    list.addItem(desc.copy());
                    return true;
                case 2:
                    return false;
                default:
                    end -= 1;
            }
        }

        // binary search for the insertion position
        while (start < end) {
            int S = midpoint(start, end);
            Descriptor n = list.getAt(S);

            switch (compareNodes(n, desc)) {
                case 0:
                    start = S + 1;
                    break;
                case 2:
                    return false;
                default:
                    end = S;
                    break;
            }
        }

        list.insert(start, desc.copy());

        return true;
    }

    /**
     * Averages two indices as unsigned 32-bit values in a long so the sum cannot overflow int; for
     * example midpoint(1, 4) is 2.
     */
    private static int midpoint(int a, int b) {
        long lA = a & 0xffffffffL, lB = b & 0xffffffffL;
        return (int) ((lA + lB & 0xffffffffL) >> 1);
    }

    public static int compareNodes(Descriptor a, Descriptor b) {
        int res = a.relationTo(b);
        if (res == 3) {
            // no direct relation: order by the keys of the start positions
            Descriptor na = a.copy();
            na.toStart();
            String pa = na.getKey();

            // If attaching fails, a fresh copy of b is used, so both branches leave na on b before
            // it moves to its start.
            if (!na.attach(b)) {
                na = b.copy();
            }

            na.toStart();
            String pb = na.getKey();

            int r = StringHelper.compareOrdinal(pa, pb);
            // A's key sorting first gives 0, sorting later gives 1, and equal keys keep 3.
            res = r < 0 ? 0 : r > 0 ? 1 : 3;
        }

        return res;
    }

    /**
     * Maps a value to a type code: 3 for Frame, 1 for String, 0 for Double, 2 for Boolean and 4
     * for anything else.
     */
    protected final int typeOf(Object obj) {
        if (TypeHelper.isInstance(obj, Frame.class))
            return 3;
        if (TypeHelper.isInstance(obj, String.class))
            return 1;
        if (TypeHelper.isInstance(obj, Double.class))
            return 0;
        if (TypeHelper.isInstance(obj, Boolean.class))
            return 2;
        return 4;
    }
}
