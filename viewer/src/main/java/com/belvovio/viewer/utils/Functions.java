package com.belvovio.viewer.utils;

/**
 * Functional interfaces that return a value or take one argument.
 */
public final class Functions {
    private Functions() {
    }

    /**
     * A function of one argument.
     */
    @FunctionalInterface
    public interface Function<T, R> {
        /**
         * Applies the function.
         */
        R invoke(T arg);
    }

    /**
     * A function of no argument.
     */
    @FunctionalInterface
    public interface Supplier<T> {
        /**
         * Supplies the value.
         */
        T invoke();
    }

    /**
     * An action on one argument.
     */
    @FunctionalInterface
    public interface Action<T> {
        /**
         * Runs the action.
         */
        void invoke(T arg);
    }
}
