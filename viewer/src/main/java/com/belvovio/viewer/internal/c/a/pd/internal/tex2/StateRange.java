/*
 * A mutable range with integer start and end plus an integer state, each set through a plain
 * setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class StateRange {
    private int state;
    private int start;
    private int end;

    StateRange() {
    }

    /**
     * Sets state to 1, while the no-argument constructor leaves state, start and end all at 0.
     */
    StateRange(int start, int end) {
        setStart(start);
        setState(1);
        setEnd(end);
    }

    int getState() {
        return state;
    }

    void setState(int value) {
        state = value;
    }

    int getStart() {
        return start;
    }

    void setStart(int value) {
        start = value;
    }

    int getEnd() {
        return end;
    }

    void setEnd(int value) {
        end = value;
    }
}
