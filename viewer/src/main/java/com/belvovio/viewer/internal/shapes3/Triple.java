/*
 * Holds three values of independent types, set once in the constructor and exposed only through
 * getters; it defines no equals or hashCode of its own.
 */
package com.belvovio.viewer.internal.shapes3;

class Triple<T1, T2, T3> {
    private T1 first;

    public final T1 getFirst() {
        return first;
    }

    private T2 second;

    public final T2 getSecond() {
        return second;
    }

    private T3 third;

    public final T3 getThird() {
        return third;
    }

    public Triple(T1 first, T2 second, T3 third) {
        super();
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
