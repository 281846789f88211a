/*
 * Plain mutable holder for five int values, each starting at 0 and read or replaced through
 * matching getters and setters that do no checking.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.state;

class IntState {
    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;

    /**
     * Setting each value to 0 through its setter gives the same state as Java's default int value.
     */
    public IntState(){
        setFirst(0);
        setSecond(0);
        setThird(0);
        setFourth(0);
        setFifth(0);
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public int getFourth() {
        return fourth;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }

    public int getFifth() {
        return fifth;
    }

    public void setFifth(int fifth) {
        this.fifth = fifth;
    }
}
