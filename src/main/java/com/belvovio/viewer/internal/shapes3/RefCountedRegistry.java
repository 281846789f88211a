/*
 * Interns values so that equal ones, as judged by the given comparer, share one stored instance
 * with a reference count. setItems swaps payload[0] for the stored instance and raises its count,
 * or registers it with count 1; bind runs a consumer on a registered value and then lowers the
 * count, dropping both entries at zero.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Comparer3;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

class RefCountedRegistry<TObj, TEqualityComparer extends Comparer3<TObj>, TNoValue> implements Selector2<TObj, TNoValue> {
    private final Dictionary2<TObj, TObj> valueMap;

    /**
     * Counts per stored instance, keyed by a separate ObjectComparer rather than the target
     * comparer.
     */
    private final Dictionary2<TObj, Integer> refCounts;

    private final TNoValue noValue;

    public RefCountedRegistry(TEqualityComparer targetComparer, TNoValue substitution) {
        refCounts = new Dictionary2<TObj, Integer>(new ObjectComparer());
        valueMap = new Dictionary2<TObj, TObj>(targetComparer);
        noValue = substitution;
    }

    @Override
    public final boolean canAccept(TObj payload) {
        // Null is never accepted, so bind on null does nothing.
        if (payload == null) {
            return false;
        } else {
            return refCounts.containsKey(payload);
        }
    }

    @Override
    public final void bind(TObj payload, ObjectProcessor<TObj> consumer) {
        if (canAccept(payload)) {
            TObj tmp = payload;

            consumer.process(payload);
            release(tmp);
        }
    }

    @Override
    public final TNoValue getEmptyValue() {
        return noValue;
    }

    @Override
    public final void setItems(TObj[] payload) {
        final Object[] ref = {null};
        // Example: after setItems([A]) A has count 1; a later setItems([B]) with B equal to A
        // makes payload[0] A and its count 2; bind(A, c) then processes A and leaves 1.
        final boolean contains = valueMap.tryGetValue(payload[0], ref);
        TObj originalRef = (TObj) ref[0];

        if (contains) {
            if (!refCounts.containsKey(originalRef)) {
                throw new ImageFormatException("Consistency of value registry is broken");
            }

            payload[0] = originalRef;
            refCounts.set_Item(originalRef, refCounts.get_Item(originalRef).intValue() + 1);
        } else {
            if (refCounts.containsKey(payload[0])) {
                throw new ImageFormatException("Consistency of value registry is broken");
            }

            valueMap.addItem(payload[0], payload[0]);
            refCounts.addItem(payload[0], Integer.valueOf(1));
        }
    }

    /**
     * Throws when either map lacks the value; at zero both entries go, so the next equal value is
     * registered afresh.
     */
    private void release(TObj payload) {
        if (!refCounts.containsKey(payload)) {
            throw new ImageFormatException("Consistency of value registry is broken");
        }

        if (!valueMap.containsKey(payload)) {
            throw new ImageFormatException("Consistency of value registry is broken");
        }

        refCounts.set_Item(payload, refCounts.get_Item(payload).intValue() - 1);
        if (refCounts.get_Item(payload).intValue() == 0) {
            valueMap.removeItemByKey(payload);
            refCounts.removeItemByKey(payload);
        }
    }
}
