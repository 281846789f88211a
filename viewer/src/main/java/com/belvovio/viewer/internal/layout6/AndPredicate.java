/*
 * Combines two filters so an item passes only when both accept it.
 */
package com.belvovio.viewer.internal.layout6;

public class AndPredicate<T> implements Filter<T> {
    private final Filter<T> first;
    private final Filter<T> second;

    public AndPredicate(Filter<T> first, Filter<T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean accept(T item) {
        // Short-circuits, so the second filter is not called once the first rejects the item.
        return first.accept(item) && second.accept(item);
    }
}
