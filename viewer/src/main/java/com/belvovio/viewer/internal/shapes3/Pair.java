/*
 * Holds two values of independent types, set once in the constructor and exposed only through
 * getters.
 */
package com.belvovio.viewer.internal.shapes3;

class Pair<T1, T2> {
    private T1 first;
    private T2 second;

    public Pair(T1 first, T2 second) {
        this.first = first;
        this.second = second;
    }

    public final T1 getFirst() {
        return this.first;
    }

    public final T2 getSecond() {
        return this.second;
    }
}
