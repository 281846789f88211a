/*
 * Mutable holder of four values; asTuple builds a Tuple4 from the current field values in order.
 * The accessors are final, so the constructor's setter calls store the arguments directly and a
 * subclass cannot change that.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

public class Quadruple<T1, T2, T3, T4> {
    private T1 first;
    private T2 second;
    private T3 third;
    private T4 fourth;

    public Quadruple(T1 first, T2 second, T3 third, T4 fourth) {
        this.setFirst(first);
        this.setSecond(second);
        this.setThird(third);
        this.setFourth(fourth);
    }

    public final T1 getFirst() {
        return first;
    }

    public final void setFirst(T1 first) {
        this.first = first;
    }

    public final T2 getSecond() {
        return second;
    }

    public final void setSecond(T2 second) {
        this.second = second;
    }

    public final T3 getThird() {
        return third;
    }

    public final void setThird(T3 third) {
        this.third = third;
    }

    public final T4 getFourth() {
        return fourth;
    }

    public final void setFourth(T4 fourth) {
        this.fourth = fourth;
    }

    /**
     * Each call builds a new Tuple4, so setter calls made afterwards on this object do not replace
     * the values in tuples already returned.
     */
    public final Tuple4<T1, T2, T3, T4> asTuple() {
        return new Tuple4<T1, T2, T3, T4>(getFirst(), getSecond(), getThird(), getFourth());
    }
}
