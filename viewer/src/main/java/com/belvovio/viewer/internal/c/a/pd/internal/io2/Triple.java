/*
 * Mutable holder of three values; toTriple builds a new Tuple3 from the current field values in
 * order, so later setter calls do not replace values in tuples already returned. Its setters are
 * not final, so a subclass overriding them also changes what the constructor stores.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

public class Triple<T1, T2, T3> {
    private T1 first;
    private T2 second;
    private T3 third;

    public Triple(T1 first, T2 second, T3 third) {
        this.setFirst(first);
        this.setSecond(second);
        this.setThird(third);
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

    public T3 getThird() {
        return third;
    }

    public void setThird(T3 third) {
        this.third = third;
    }

    public Tuple3<T1, T2, T3> toTriple() {
        return new Tuple3<T1, T2, T3>(getFirst(), getSecond(), getThird());
    }
}
