package com.belvovio.viewer.utils;

/**
 * Functional interfaces that return a value or take one argument.
 */
public final class Functions {
    private Functions() {
    }

    /**
     * A function of one argument.
     *
     * @param <T> the argument type.
     * @param <R> the result type.
     */
    @FunctionalInterface
    public interface Function<T, R> {
        /**
         * Applies the function.
         *
         * @param arg the argument.
         * @return the result.
         */
        R invoke(T arg);
    }

    /**
     * A function of no argument.
     *
     * @param <T> the result type.
     */
    @FunctionalInterface
    public interface Supplier<T> {
        /**
         * Supplies the value.
         *
         * @return the value.
         */
        T invoke();
    }

    /**
     * An action on one argument.
     *
     * @param <T> the argument type.
     */
    @FunctionalInterface
    public interface Action<T> {
        /**
         * Runs the action.
         *
         * @param arg the argument.
         */
        void invoke(T arg);
    }
}
