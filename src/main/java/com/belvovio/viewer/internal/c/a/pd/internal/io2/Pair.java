/*
 * Mutable holder of two values of independent types; toPair builds a new KeyValuePair2 from
 * whatever the two fields hold at call time, passing first then second.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

public class Pair<T1, T2> {
    private T1 first;
    private T2 second;

    public Pair(T1 first, T2 second) {
        this.setFirst(first);
        this.setSecond(second);
    }

    public T1 getFirst() {
        return first;
    }

    public void setFirst(T1 first) {
        this.first = first;
    }

    public T2 getSecond() {
        return second;
    }

    public void setSecond(T2 second) {
        this.second = second;
    }

    public KeyValuePair2<T1, T2> toPair() {
        return new KeyValuePair2<T1, T2>(getFirst(), getSecond());
    }
}
