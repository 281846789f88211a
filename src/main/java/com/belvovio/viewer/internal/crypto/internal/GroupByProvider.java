/*
 * Adds a GroupBy call with one key selector to iterable expressions, adds a Key member to the
 * resulting groups, and reports the element and sequence types involved. createCall builds a
 * GroupByEvaluator whose tag is a GroupingSources pairing the selector body with the grouped
 * source. The type queries carry that tag on GroupingMarker and Grouping values, so later lookups
 * can reach the item source and GroupKeySelector can report the key source's type. At run time
 * evaluate splits the items into Grouping objects in first-seen key order. Each factory and type
 * method returns null for any call, member or type it does not handle.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class GroupByProvider implements OperationProvider {
    /**
     * Both names are normalized once and compared ordinally with the requested name.
     */
    private static String groupByName = ArchiveUtil.normalize("GroupBy");
    private static String keyName = ArchiveUtil.normalize("Key");
    static OperationProvider INSTANCE = new GroupByProvider();

    private GroupByProvider() {
    }

    @Override
    public final Expression createCall(Expression obj, String name, Expression[] args, Context context) {
        // The target is bound against the context before the checks, while the arguments are only
        // cast.
        return createGroupBy(Expressions.bind((LineFormat)obj, context), name, (LineFormat[])args);
    }

    private static Expression createGroupBy(LineFormat obj, String name, LineFormat[] args) {
        // The target's static type must be iterable, with exactly one argument and the name
        // GroupBy.
        if (!Iterable.class.isAssignableFrom(obj.getType())) {
            return null;
        } else if (args.length != 1) {
            return null;
        } else if (!StringUtil.areEqual(name, groupByName, MatchOptions.ORDINAL)) {
            return null;
        } else {
            ParameterBinding parameterBinding;
            // The argument must convert to a parameter binding, whose source is the key
            // expression.
            if ((parameterBinding = ArchiveUtil.toBinding(args[0])) == null) {
                return null;
            } else {
                // Key source first, grouped source second; getElementType and getEnumerableType
                // later read the item source back from this tag.
                GroupingSources groupingSources =
                        new GroupingSources(parameterBinding.getSource(), obj);
                return new GroupByEvaluator(obj, parameterBinding, groupingSources);
            }
        }
    }

    @Override
    public final Expression createMember(Expression obj, String name) {
        return createGroupKey((LineFormat)obj, name);
    }

    private static Expression createGroupKey(LineFormat obj, String name) {
        // Key is offered only on expressions whose static type is exactly Grouping.
        if (obj.getType() != Grouping.class) {
            return null;
        } else if (!StringUtil.areEqual(name, keyName, MatchOptions.ORDINAL)) {
            return null;
        } else {
            return new GroupKeySelector(obj);
        }
    }

    @Override
    public final Value getElementType(Value obj, Context ctx) {
        // Elements of a GroupBy result are Grouping values carrying the same tag, and elements of
        // a Grouping take the element type of the original source.
        if (obj.getType() == GroupingMarker.class) {
            return ValueFactory.create(Grouping.class, obj.getTag(), null);
        } else if (obj.getType() == Grouping.class) {
            return PointText.elementTypeOf(((GroupingSources)obj.getTag()).getItemSource(), ctx);
        } else {
            return null;
        }
    }

    @Override
    public final Value getSequenceType(Value obj) {
        // A Grouping seen as a sequence is described by the marker type, with its tag kept.
        return obj.getType() == Grouping.class ? ValueFactory.create(GroupingMarker.class, obj.getTag(), null) : null;
    }

    @Override
    public final Value getEnumerableType(Value obj, Context ctx) {
        // The marker type is its own enumerable type, while a Grouping's comes from the original
        // source.
        if (obj.getType() == GroupingMarker.class) {
            return obj;
        } else if (obj.getType() == Grouping.class) {
            return PointText.enumerableTypeOf(((GroupingSources)obj.getTag()).getItemSource(), ctx);
        } else {
            return null;
        }
    }

    /**
     * A member-free marker that GroupByEvaluator reports as both its type and its declared type.
     */
    private interface GroupingMarker extends Iterable {
    }

    /**
     * One group: the key its items share, and the items in source order, which iteration yields.
     */
    private static class Grouping implements Iterable {
        private Object key;
        private Iterable items;

        Grouping(Object key, Iterable items) {
            this.key = key;
            this.items = items;
        }

        @Override
        public Iterator iterator() {
            return this.items.iterator();
        }

        final Object getKey() {
            return this.key;
        }
    }

    /**
     * Links a GroupBy call's key expression to its grouped source so that type queries can find
     * either.
     */
    static final class GroupingSources {
        private Term keySource;
        private Term itemSource;

        GroupingSources(Term keySource, Term itemSource) {
            this.keySource = keySource;
            this.itemSource = itemSource;
        }

        final Term getKeySource() {
            return this.keySource;
        }

        final Term getItemSource() {
            return this.itemSource;
        }
    }

    static final class GroupKeySelector implements Expression {
        private LineFormat source;

        GroupKeySelector(LineFormat source) {
            this.source = source;
        }

        @Override
        public final Object evaluate() throws Exception {
            // The cast requires the source to yield a Grouping at run time.
            GroupByProvider.Grouping grouping = (GroupByProvider.Grouping)this.source.evaluate();

            return grouping.getKey();
        }

        @Override
        public final Class getType() {
            return this.getGroupSource().getType();
        }

        @Override
        public final Class getDeclaredType() {
            return this.getGroupSource().getDeclaredType();
        }

        @Override
        public final Object getTag() {
            return this.getGroupSource().getTag();
        }

        @Override
        public final Object getTarget() {
            return this.getGroupSource().getTarget();
        }

        /**
         * Type information comes from the key expression stored in the source's tag, so that tag
         * must be a GroupingSources.
         */
        private Term getGroupSource() {
            return ((GroupingSources)this.source.getTag()).getKeySource();
        }

        @Override
        public final boolean isConstant() {
            return false;
        }
    }

    static final class GroupByEvaluator implements Expression {
        private LineFormat source;
        private ParameterBinding keyBinding;
        private GroupingSources groupingSources;

        GroupByEvaluator(LineFormat source, ParameterBinding keyBinding, GroupingSources groupingSources) {
            this.source = source;
            this.keyBinding = keyBinding;
            this.groupingSources = groupingSources;
        }

        /**
         * Groups the items in one pass, setting the selector's first parameter to each item before
         * evaluating its body. keyList records each distinct key once, in first-seen order, and is
         * then rewritten in place so each key becomes its Grouping. Example: items a1, b1, a2 with
         * keys A, B, A give groups A with a1 and a2, then B with b1.
         */
        @Override
        public final Object evaluate() throws Exception {
            ArrayList keyList = new ArrayList();
            HashMap itemsMap = new HashMap();
            ArrayList nullKeyList = null;

            for (Object item : (Iterable)this.source.evaluate()) {
                this.keyBinding.getParameters()[0].setValue(item);
                Object itemKey;

                // Null keys share one list of their own, and a single null enters keyList when
                // that list is created, so all null-key items form one group at that position.
                if ((itemKey = this.keyBinding.getSource().evaluate()) == null) {
                    if (nullKeyList == null) {
                        nullKeyList = new ArrayList();
                        ListUtil.addItem(keyList, itemKey);
                    }

                    ListUtil.addItem(nullKeyList, item);
                } else {
                    ArrayList items;
                    // Non-null keys go through a hash map, so keys are grouped by equals and
                    // hashCode.
                    if ((items = (ArrayList)ArchiveUtil.getValue(itemsMap, itemKey)) == null) {
                        items = new ArrayList();
                        ArchiveUtil.putValue(itemsMap, itemKey, items);
                        ListUtil.addItem(keyList, itemKey);
                    }

                    ListUtil.addItem(items, item);
                }
            }

            // Clears the parameter after the loop so it no longer refers to the last item.
            this.keyBinding.getParameters()[0].clearValue();

            for (int i = 0; i < keyList.size(); ++i) {
                Object key = keyList.get(i);
                ArrayList items;
                if (key != null) {
                    items = (ArrayList)itemsMap.get(key);
                } else {
                    items = nullKeyList;
                }

                Grouping grouping = new Grouping(key, items);
                // Replacing entries in place turns keyList into the result and keeps first-seen
                // key order.
                keyList.set(i, grouping);
            }

            return keyList;
        }

        @Override
        public final Class getType() {
            return GroupByProvider.GroupingMarker.class;
        }

        @Override
        public final Class getDeclaredType() {
            return GroupByProvider.GroupingMarker.class;
        }

        @Override
        public final Object getTag() {
            return this.groupingSources;
        }

        @Override
        public final Object getTarget() {
            return null;
        }

        @Override
        public final boolean isConstant() {
            return false;
        }
    }
}
