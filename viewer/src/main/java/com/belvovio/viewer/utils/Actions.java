package com.belvovio.viewer.utils;

/**
 * Functional interfaces that return nothing.
 */
public final class Actions {
    private Actions() {
    }

    /**
     * An action of one argument.
     *
     * @param <T> the argument type.
     */
    @FunctionalInterface
    public interface Action1<T> {
        /**
         * Runs the action.
         *
         * @param arg the argument.
         */
        void invoke(T arg);
    }

    /**
     * An action of two arguments.
     *
     * @param <T1> the first argument type.
     * @param <T2> the second argument type.
     */
    @FunctionalInterface
    public interface Action2<T1, T2> {
        /**
         * Runs the action.
         *
         * @param arg1 the first argument.
         * @param arg2 the second argument.
         */
        void invoke(T1 arg1, T2 arg2);
    }

    /**
     * An action of three arguments.
     *
     * @param <T1> the first argument type.
     * @param <T2> the second argument type.
     * @param <T3> the third argument type.
     */
    @FunctionalInterface
    public interface Action3<T1, T2, T3> {
        /**
         * Runs the action.
         *
         * @param arg1 the first argument.
         * @param arg2 the second argument.
         * @param arg3 the third argument.
         */
        void invoke(T1 arg1, T2 arg2, T3 arg3);
    }
}
