/*
 * Builds sort expressions for the query system. OrderBy and OrderByDescending wrap an Iterable
 * source in an OrderedEnumerable whose SortComparer starts with one key. ThenBy and
 * ThenByDescending apply only to such a sorted expression, which reports SortableSequence as its
 * result type. They append another key level to the existing comparer in place and return the same
 * expression. On evaluation, the source is copied into a list and sorted with the chained
 * comparer. The resolve methods unwrap the sorted expression to its unsorted source before
 * delegating to PointText.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

final class OrderByProvider implements QueryMethodProvider {
    private static String orderByName;
    private static String orderByDescendingName;
    private static String thenByName;
    private static String thenByDescendingName;

    static QueryMethodProvider INSTANCE;

    static {
        orderByName = ArchiveUtil.internName("OrderBy");
        orderByDescendingName = ArchiveUtil.internName("OrderByDescending");
        thenByName = ArchiveUtil.internName("ThenBy");
        thenByDescendingName = ArchiveUtil.internName("ThenByDescending");
        INSTANCE = new OrderByProvider();
    }

    private OrderByProvider() {
    }

    @Override
    public final QueryExpression createCall(final QueryExpression sourceParameter, final String methodName, final QueryExpression[] args, final QueryContext provider) {
        // The args array must have the runtime type BoundExpression[], or the cast throws. A null
        // result from both attempts means this provider does not handle the call.
        final BoundExpression source = ExpressionBinder.bind((BoundExpression) sourceParameter, provider);
        final BoundExpression[] paramStore = (BoundExpression[]) args;
        QueryExpression result;
        if ((result = OrderByProvider.createOrderBy(source, methodName, paramStore)) == null) {
            result = OrderByProvider.createThenBy(source, methodName, paramStore);
        }
        return result;
    }

    private static QueryExpression createOrderBy(final BoundExpression source, final String methodName, final BoundExpression[] paramStore) {
        if (!Iterable.class.isAssignableFrom(source.getResultType())) {
            return null;
        }
        final int orderKind;
        // Kind 1 means ascending and kind 2 means descending. Any other method name yields 0 and
        // no expression.
        if ((orderKind = getOrderKind(methodName, OrderByProvider.orderByName, OrderByProvider.orderByDescendingName)) == 0) {
            return null;
        }
        final ParameterBinding sortKey;
        if ((sortKey = extractSortKey(paramStore)) == null) {
            return null;
        }
        final SortComparer comparer = new SortComparer(sortKey, orderKind == 1);
        return new OrderedEnumerable(source, new OrderedSource(comparer, source));
    }

    private static QueryExpression createThenBy(final BoundExpression source, final String methodName, final BoundExpression[] paramStore) {
        // Requires an expression built by createOrderBy, identified by its SortableSequence result
        // type.
        if (source.getResultType() != SortableSequence.class) {
            return null;
        }
        final int orderKind;
        if ((orderKind = getOrderKind(methodName, OrderByProvider.thenByName, OrderByProvider.thenByDescendingName)) == 0) {
            return null;
        }
        final ParameterBinding sortKey;
        if ((sortKey = extractSortKey(paramStore)) == null) {
            return null;
        }
        final OrderedSource state;
        (state = (OrderedSource) source.getState()).getComparer().appendKey(sortKey, orderKind == 1);
        return source;
    }

    private static int getOrderKind(final String methodName, final String ascendingName, final String descendingName) {
        // The comparison is ordinal, so the name must match exactly, including case.
        if (StringUtil.equals(methodName, ascendingName, MatchOptions.ORDINAL)) {
            return 1;
        }
        if (StringUtil.equals(methodName, descendingName, MatchOptions.ORDINAL)) {
            return 2;
        }
        return 0;
    }

    private static ParameterBinding extractSortKey(final BoundExpression[] paramStore) {
        // Exactly one argument, the key selector, is required; any other count rejects the call.
        if (paramStore.length == 1) {
            return ArchiveUtil.toParameterBinding(paramStore[0]);
        }
        return null;
    }

    @Override
    public final QueryExpression createMember(final QueryExpression sourceParameter, final String methodName) {
        return null;
    }

    @Override
    public final QueryNode resolvePrimary(final QueryNode source, final QueryContext provider) {
        if (source.getResultType() != SortableSequence.class) {
            return null;
        }
        final OrderedSource state = (OrderedSource) source.getState();
        final SourceNode unsorted = state.getSource();
        final SourceNode result;
        // Binds the unsorted source held in the state, not the sorted expression.
        return result = PointText.bindPrimary(unsorted, provider);
    }

    @Override
    public final QueryNode resolvePrimaryUnbound(final QueryNode source) {
        return null;
    }

    @Override
    public final QueryNode resolveSecondary(final QueryNode source, final QueryContext provider) {
        if (source.getResultType() != SortableSequence.class) {
            return null;
        }
        final OrderedSource state = (OrderedSource) source.getState();
        final SourceNode unsorted = state.getSource();
        final SourceNode result;
        return result = PointText.bindSecondary(unsorted, provider);
    }

    static final class OrderedSource {
        private SortComparer comparer;
        private SourceNode source;

        OrderedSource(final SortComparer comparer, final SourceNode source) {
            this.comparer = comparer;
            this.source = source;
        }

        final SortComparer getComparer() {
            return this.comparer;
        }

        final SourceNode getSource() {
            return this.source;
        }
    }

    /**
     * Compares two items by a singly linked chain of key levels. The first level in the chain
     * decides, and ties fall through to the next level.
     */
    static final class SortComparer implements Comparator<Object> {

        private SortLevel head;

        SortComparer(final ParameterBinding keyParameter, final boolean ascending) {
            this.head = new SortLevel(keyParameter, ascending);
        }

        /**
         * Walks to the tail so keys are applied in the order they were added. Each append costs
         * time linear in the current chain length.
         */
        final void appendKey(final ParameterBinding keyParameter, final boolean ascending) {
            SortLevel current;
            for (current = this.head; current.getNext() != null; current = current.getNext()) {
            }
            current.setNext(new SortLevel(keyParameter, ascending));
        }

        @Override
        public final int compare(final Object x, final Object y) {
            return this.compareLevel(x, y, this.head);
        }

        /**
         * Binds x and then y to the key's single parameter, evaluates the key each time, and
         * clears the parameter afterwards. Checked exceptions are wrapped in RuntimeException
         * because compare cannot throw them. For keys (name ascending, age descending), comparing
         * (A, 30) with (A, 20) ties on name; age gives a positive result, which is negated to -1,
         * so (A, 30) sorts first.
         */
        private int compareLevel(final Object x, final Object y, final SortLevel level) {
            int result;
            try {
                level.getKey().getParameters()[0].setValue(x);
                final Object xValue = level.getKey().getSource().evaluate();
                level.getKey().getParameters()[0].setValue(y);
                final Object yValue = level.getKey().getSource().evaluate();
                level.getKey().getParameters()[0].clear();
                if ((result = compareValues(xValue, yValue)) == 0) {
                    // A tie at the last level returns 0, and a tie at an earlier level defers to
                    // the next one. Only the level that breaks the tie applies its own direction.
                    return (level.getNext() == null) ? 0 : this.compareLevel(x, y, level.getNext());
                }
                if (level.isAscending()) {
                    return result;
                }
                return -result;
            } catch (final Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        /**
         * A null key sorts before any non-null key. Two nulls
         * are equal. Non-null keys must be Comparable.
         */
        private static int compareValues(final Object xValue, final Object yValue) {
            if (xValue != null) {
                return (yValue == null) ? 1 : ((Comparable) xValue).compareTo(yValue);
            }
            if (yValue != null) {
                return -1;
            }
            return 0;
        }

        static final class SortLevel {
            private ParameterBinding key;
            private SortLevel next;
            private boolean ascending;

            SortLevel(final ParameterBinding key, final boolean ascending) {
                this.key = key;
                this.ascending = ascending;
            }

            final ParameterBinding getKey() {
                return this.key;
            }

            final boolean isAscending() {
                return this.ascending;
            }

            final SortLevel getNext() {
                return this.next;
            }

            final void setNext(final SortLevel next) {
                this.next = next;
            }
        }
    }

    static final class OrderedEnumerable implements QueryExpression {

        private BoundExpression source;
        private OrderedSource state;

        OrderedEnumerable(final BoundExpression source, final OrderedSource state) {
            this.source = source;
            this.state = state;
        }

        @Override
        public final Object evaluate() throws Exception {
            // Presizes the list when the source is a Collection. Otherwise the list starts empty
            // and grows as items are added.
            final Iterable enumerable = (Iterable) this.source.evaluate();
            int capacity = 0;
            final Collection col = ArchiveUtil.tryCast(enumerable, Collection.class);
            if (col != null) {
                capacity = col.size();
            }
            final ArrayList<Object> list = new ArrayList<Object>(capacity);
            for (final Object item : enumerable) {
                ListUtil.add(list, item);
            }
            if (list.size() > 1) {
                // Collections.sort is stable, so items with equal keys keep their source order.
                // Lists of zero or one item are not sorted.
                Collections.sort(list, this.state.getComparer());
            }
            return list;
        }

        @Override
        public final Class getResultType() {
            return SortableSequence.class;
        }

        @Override
        public final Class getStaticType() {
            return SortableSequence.class;
        }

        @Override
        public final Object getState() {
            return this.state;
        }

        @Override
        public final Object getConstant() {
            return null;
        }

        @Override
        public final boolean isConstant() {
            return false;
        }
    }

    /**
     * Marker type that serves only as the result type of sorted expressions. The ThenBy and
     * resolve methods look for it.
     */
    private interface SortableSequence extends Iterable {
    }

}
