package com.belvovio.viewer.internal.layout6;

/**
 * Represents the predicate negation.
 *
 * @param <T> The type of an object to test.
 */
public class NotPredicate<T> implements Filter<T> {
    private final Filter<T> inner;

    /**
     * Initializes a new instance of the {@link NotPredicate} class.
     *
     * @param predicate The predicate being negated.
     */
    public NotPredicate(Filter<T> predicate) {
        this.inner = predicate;
    }

    /**
     * Returns the logical negation of the predicate.
     *
     * @param obj The object to test.
     * @return <see langword="true"/> if the original predicate returns <see langword="false"/>; otherwise, <see langword="false"/>.
     */
    @Override
    public boolean accept(T obj) {
        return !this.inner.accept(obj);
    }

}
