/*
 * Carries only a handle for a pen object and reports the fixed value 0xB through getFirst.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

public class PenObject implements ScanRange {

    private int handle;

    PenObject() {
    }

    @Override
    public int getFirst() {
        return 0xB;
    }

    @Override
    public int getSecond() {
        return handle;
    }

    @Override
    public void setFirst(int value) {
        this.handle = value;
    }
}
