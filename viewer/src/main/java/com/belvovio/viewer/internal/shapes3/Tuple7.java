package com.belvovio.viewer.internal.shapes3;

/**
 * Holds seven values of independent types; no member changes them after construction. Each final
 * getter returns its stored reference as is.
 */
class Tuple7<T1, T2, T3, T4, T5, T6, T7> {
    private T1 item1;
    private T2 item2;
    private T3 item3;
    private T4 item4;
    private T5 item5;
    private T6 item6;
    private T7 item7;

    /**
     * Arguments, including nulls, are stored as given without any checks.
     */
    public Tuple7(T1 item1, T2 item2, T3 item3, T4 item4, T5 item5, T6 item6, T7 item7) {
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.item4 = item4;
        this.item5 = item5;
        this.item6 = item6;
        this.item7 = item7;
    }

    public final T1 getItem1() {
        return item1;
    }

    public final T2 getItem2() {
        return item2;
    }

    public final T3 getItem3() {
        return item3;
    }

    public final T4 getItem4() {
        return item4;
    }

    public final T5 getItem5() {
        return item5;
    }

    public final T6 getItem6() {
        return item6;
    }

    public final T7 getItem7() {
        return item7;
    }
}
