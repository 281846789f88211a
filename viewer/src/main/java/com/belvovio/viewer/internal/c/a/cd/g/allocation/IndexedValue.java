/*
 * Immutable holder of two int indices and an untyped value, which is returned as whatever type the
 * caller asks for.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

public class IndexedValue<T> {
    @SuppressWarnings("FieldCanBeLocal")
    private final int firstIndex;
    @SuppressWarnings("FieldCanBeLocal")
    private final int secondIndex;
    @SuppressWarnings("FieldCanBeLocal")
    private final Object value;

    public IndexedValue(int firstIndex, int secondIndex, Object value) {

        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.value = value;
    }

    public final int getFirstIndex() {
        return firstIndex;
    }

    public final int getSecondIndex() {
        return secondIndex;
    }

    /**
     * The method's own type parameter shadows the class's, so a wrong target type fails with
     * ClassCastException only where the result is assigned.
     */
    public final <T> T getValue()
    {
        //noinspection unchecked
        return (T) this.value;
    }
}
