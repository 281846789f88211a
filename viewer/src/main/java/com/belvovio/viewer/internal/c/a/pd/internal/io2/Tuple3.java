/*
 * Holds three values of independent types. They are set once by the constructor through private
 * setters and are read-only from outside the class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

public class Tuple3<T1, T2, T3> {
    private T1 first;
    private T2 second;
    private T3 third;

    public Tuple3(T1 first, T2 second, T3 third) {
        setFirst(first);
        setSecond(second);
        setThird(third);
    }

    public T1 getFirst() {
        return first;
    }

    private void setFirst(T1 first) {
        this.first = first;
    }

    public T2 getSecond() {
        return second;
    }

    private void setSecond(T2 second) {
        this.second = second;
    }

    public  T3 getThird() {
        return third;
    }

    private void setThird(T3 third) {
        this.third = third;
    }
}
