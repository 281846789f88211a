package com.belvovio.viewer.utils;

/**
 * Functional interfaces that return nothing.
 */
public final class Actions {
    private Actions() {
    }

    /**
     * An action of one argument.
     */
    @FunctionalInterface
    public interface Action1<T> {
        /**
         * Runs the action.
         */
        void invoke(T arg);
    }

    /**
     * An action of two arguments.
     */
    @FunctionalInterface
    public interface Action2<T1, T2> {
        /**
         * Runs the action.
         */
        void invoke(T1 arg1, T2 arg2);
    }

    /**
     * An action of three arguments.
     */
    @FunctionalInterface
    public interface Action3<T1, T2, T3> {
        /**
         * Runs the action.
         */
        void invoke(T1 arg1, T2 arg2, T3 arg3);
    }
}
