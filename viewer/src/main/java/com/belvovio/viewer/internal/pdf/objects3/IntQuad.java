/*
 * Immutable group of four ints, all fixed in the constructor and read back through getters.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class IntQuad {
    private final int first;
    private final int second;
    private final int third;
    private final int fourth;

    public IntQuad(int first, int second, int third, int fourth){
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public int getFirst(){
        return first;
    }

    public int getSecond(){
        return second;
    }

    public int getThird() {
        return third;
    }
}
