/*
 * Evaluates a function over the child resolvers held in getItems. resolve returns a syntax error
 * when the child count falls outside minCount to maxCount, resolves each child in order, and
 * passes the results to the subclass's aggregate, with isSingle and acceptsType deciding which
 * results may pass.
 */
package com.belvovio.viewer.internal.layout7;

abstract class CompositeFunction implements ValueResolver {
    private ItemList9 resolvers = new ItemList9();

    protected CompositeFunction() {
    }

    @Override
    public final LayoutResult resolve(ResultStack paragraph) throws Exception {
        if (resolvers.size() < minCount() || resolvers.size() > maxCount()) {
            return ErrorValue.syntaxError();
        }

        LayoutContext3 items = new LayoutContext3();
        for (ValueResolver necessary : resolvers) {
            LayoutResult actual = necessary.resolve(paragraph);
            // Unless isSingle is true, the first failing child's error is returned at once and
            // later children are not resolved.
            if (actual.isError() && !isSingle()) {
                return actual;
            }

            if (actual.getKind() == 5 && !acceptsType(5)) {
                return ErrorValue.undefinedBookmark(actual.toText());
            }

            items.add(actual);
        }

        return aggregate(items);
    }

    protected abstract LayoutResult aggregate(LayoutContext3 functions);

    boolean isSkipped() {
        return false;
    }

    boolean isSingle() {
        return false;
    }

    protected abstract int minCount();

    protected abstract int maxCount();

    final ItemList9 getItems() {
        return resolvers;
    }

    protected abstract boolean acceptsType(int kind);
}
